/*
 * Lazily created singleton holding one request queue and one image loader for the whole app.
 * initialize builds both from the application context; every other call except isInitialized
 * dereferences them and fails with NullPointerException before that. Requests go in as
 * AbstractUOLRequest subclasses, which Volley runs and whose results it delivers to the listeners.
 * Images first look in a memory cache sized from the heap and then go through the same queue and
 * its disk cache.
 */
package br.com.obnelia.tools.communication;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import br.com.obnelia.tools.communication.request.UOLJsonDataRequest;
import br.com.obnelia.tools.communication.request.UOLJsonRequest;
import br.com.obnelia.tools.communication.request.UOLRequest;
import br.com.obnelia.tools.communication.request.UOLStringDataRequest;
import br.com.obnelia.tools.communication.request.interf.UOLRequestListener;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

/**
 * Entry point to the network: one Volley request queue, with its disk cache, and one image
 * loader with a memory cache, for the whole application. {@link #initialize(Context)} must run
 * before any other call.
 */
public final class UOLComm {

    /**
     * Created on first getInstance, which is synchronized so two threads cannot build two
     * instances.
     */
    private static UOLComm sInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private UOLComm() {
    }

    public static synchronized UOLComm getInstance() {
        if (sInstance == null) {
            sInstance = new UOLComm();
        }

        return sInstance;
    }

    public boolean isInitialized() {
        // Only becomes true after initialize.
        return mRequestQueue != null;
    }

    /**
     * Creates the request queue and the image loader.
     *
     * @param context any context; the application context is kept
     */
    public void initialize(Context context) {
        // Volley.newRequestQueue also starts the queue's threads. Keeping the application context
        // avoids holding on to an activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());
    }

    /**
     * Empties the response cache, so the next requests go to the network.
     */
    public void clearCache() {
        // Affects the disk cache of responses only; images already in the memory cache stay there.
        mRequestQueue.getCache().clear();
    }

    /**
     * Cancels every pending request tagged with the given tag; their listeners are not called.
     */
    public void cancelRequests(Object tag) {
        // Volley matches tags by identity, so the caller must pass the same object it gave as the
        // request tag, not an equal copy.
        mRequestQueue.cancelAll(tag);
    }

    /**
     * Sends a request whose JSON response is parsed into an object of the given class.
     */
    public <T> void makeJSONRequest(UOLJsonRequest request, Class<T> classOfT, UOLRequestListener<T> listener) {
        mRequestQueue.add(new UOLJsonDataRequest<T>(request, classOfT, listener));
    }

    /**
     * Sends a request whose response is delivered as a trimmed string.
     */
    public void makeStringRequest(UOLRequest request, UOLRequestListener<String> listener) {
        mRequestQueue.add(new UOLStringDataRequest(request, listener));
    }

    /**
     * Loads the image at the URL into the view, which shows its default and error images
     * meanwhile.
     */
    public void loadImage(String url, NetworkImageView imageView) {
        // The view requests the image through the shared loader and therefore shares its memory
        // cache.
        imageView.setImageUrl(url, mImageLoader);
    }

    /**
     * Loads the image at the URL and hands it to the listener; without a URL the listener gets an
     * error.
     */
    public void loadImage(String url, ImageLoader.ImageListener listener) {
        // A null URL is answered right away on the calling thread, before the loader is touched.
        if (url == null) {
            listener.onErrorResponse(new VolleyError("No image URL"));
            return;
        }
        // ImageLoader.get must run on the main thread; a cached bitmap is handed to the listener
        // during this call.
        mImageLoader.get(url, listener);
    }

    /**
     * Memory cache of decoded images, sized in kilobytes to an eighth of the memory available to
     * the application.
     */
    private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        private static final int KILOBYTE = 1024;
        private static final int MEMORY_FRACTION = 8;

        BitmapLruCache() {
            // Example: a maximum heap of 64 MB is 65,536 KB, divided by 8 gives a capacity of
            // 8,192 KB.
            super((int) (Runtime.getRuntime().maxMemory() / KILOBYTE / MEMORY_FRACTION));
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Kept in kilobytes to match the capacity unit. A 100x100 ARGB_8888 bitmap is 40,000
            // bytes, which counts as 39 KB by integer division, and bitmaps under 1 KB count as 0.
            return bitmap.getByteCount() / KILOBYTE;
        }

        @Override
        public Bitmap getBitmap(String url) {
            // The key is whatever ImageLoader passes; it mixes the requested size with the URL, so
            // one URL can fill several entries.
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
