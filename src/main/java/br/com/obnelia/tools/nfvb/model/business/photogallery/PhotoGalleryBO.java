/*
 * Loads a photo gallery from a caller-given URL as JSON into PhotoGalleryBean through a RequestBO,
 * tagged so cancelGetData can stop the request.
 */
package br.com.obnelia.tools.nfvb.model.business.photogallery;

import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.model.bean.photogallery.PhotoGalleryBean;

public class PhotoGalleryBO {

    private static final String TAG = "PHOTO_ALBUM";

    private final RequestBO mBO = new RequestBO();

    public void getData(String url, UIRequestListener<PhotoGalleryBean> listener) {
        // When NFVBSingleton is not initialized, nothing is requested and this method never
        // notifies the listener.
        if (NFVBSingleton.getInstance().isInitialized()) {
            mBO.executeJSONRequest(url, RequestMethod.GET, TAG, PhotoGalleryBean.class, listener, true);
        }
    }

    public void cancelGetData() {
        mBO.cancelRequest(TAG);
    }
}
