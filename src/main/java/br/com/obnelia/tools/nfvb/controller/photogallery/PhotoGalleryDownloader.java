package br.com.obnelia.tools.nfvb.controller.photogallery;

import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.nfvb.model.bean.photogallery.PhotoGalleryBean;
import br.com.obnelia.tools.nfvb.model.business.photogallery.PhotoGalleryBO;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * This class is responsible to provide the common functions to download and manage the Photo Gallery
 * list information.
 */
public final class PhotoGalleryDownloader {

    /**
     * Each downloader owns its BO, so stop() cancels only this instance's request.
     */
    private final PhotoGalleryBO mPhotoGalleryBO = new PhotoGalleryBO();
    private final PhotoGalleryDownloaderListener mPhotoGalleryDownloaderListener;

    //--------------------------------------------------
    // Constructors
    //--------------------------------------------------

    /**
     * Constructor method.
     *
     * @param photoGalleryDownloaderListener The Photo Gallery Downloader Listener object.
     */
    public PhotoGalleryDownloader(final PhotoGalleryDownloaderListener photoGalleryDownloaderListener) {
        mPhotoGalleryDownloaderListener = photoGalleryDownloaderListener;
    }

    //--------------------------------------------------
    // Public methods
    //--------------------------------------------------

    /**
     * Start a new download to the given photo gallery data URL.
     *
     * @param photoGalleryUrl photo gallery data URL.
     */
    public final void start(String photoGalleryUrl) {

        // Cancels any earlier request first, so at most one request per downloader is in flight.
        stop();

        if (photoGalleryUrl != null) {
            mPhotoGalleryBO.getData(photoGalleryUrl, new PhotoGalleryRequestListener());

        } else {
            // A null URL reports completion with a null bean right away instead of staying silent.
            finishDownloaderTask(null);
        }
    }

    /**
     * Stop the Photo Gallery Downloader task.
     */
    public final void stop() {
        mPhotoGalleryBO.cancelGetData();
    }

    //--------------------------------------------------
    // Private methods
    //--------------------------------------------------

    /**
     * Notify the listener the {@link PhotoGalleryBean} has been downloaded.
     *
     * @param photoGalleryBean photo gallery data downloaded content.
     */
    private void finishDownloaderTask(PhotoGalleryBean photoGalleryBean) {
        // The listener is optional; with none, results are dropped.
        if (mPhotoGalleryDownloaderListener != null) {
            mPhotoGalleryDownloaderListener.onFinishPhotoGalleryDownload(photoGalleryBean);
        }
    }

    //--------------------------------------------------
    // Nested Class'
    //--------------------------------------------------

    /**
     * The class is used to notify the listener when the Photo Gallery Downloader has finished the process.
     */
    public interface PhotoGalleryDownloaderListener {

        /**
         * Notify the listener the photo gallery has been downloaded.
         *
         * @param photoGalleryBean The {@link PhotoGalleryBean} object filled.
         */
        void onFinishPhotoGalleryDownload(PhotoGalleryBean photoGalleryBean);
    }

    /**
     * Internal class used to receive all notifications from {@link UIRequestListener} internal object. All the data
     * is manipulated in this class before notify the listener to update the data.
     */
    class PhotoGalleryRequestListener implements UIRequestListener<PhotoGalleryBean> {

        /**
         * Only the enclosing downloader creates this listener.
         */
        private PhotoGalleryRequestListener() {
        }

        @Override
        public void onFinish(boolean success, PhotoGalleryBean responseBean, List<Cookie> listCookies,
                             Map<String, String> mapHttpHeader) {

            // The listener gets a bean only on success with a body. Every failure, including error
            // and timeout, is reported as null, so null is the only failure signal.
            if ((success) && (responseBean != null)) {
                finishDownloaderTask(responseBean);

            } else {
                finishDownloaderTask(null);
            }
        }

        @Override
        public void onError(int errorCode, UOLRequestException e) {
            // The error code and exception are not passed on.
            finishDownloaderTask(null);
        }

        @Override
        public void onTimeout() {
            finishDownloaderTask(null);
        }
    }
}
