package br.com.obnelia.tools.nfvb.model.business;

import br.com.obnelia.tools.nfvb.NFVBSingleton;

/**
 * UOL Photos Business Logic
 */
public class PhotosBO extends NFVBBaseBO {
    private final static String TAG = "PHOTOS";

    /**
     * Default Constructor. Inherited method to be implemented must return the requested service URL
     */
    public PhotosBO() {
        // The tag "PHOTOS" prefixes every request tag of this BO.
        super(TAG);
    }

    /**
     * Just return photos service URL from main singleton
     * @return
     *      The UOL Photos service URL
     */
    @Override
    protected String getServiceUrl() {
        // Read from the singleton on every request, not cached here.
        return NFVBSingleton.getInstance().getPhotosUrl();
    }
}
