package br.com.obnelia.tools.nfvb.model.business;

import br.com.obnelia.tools.nfvb.NFVBSingleton;

/**
 * UOL Videos Business Logic
 */
public class VideosBO extends NFVBBaseBO {
    private final static String TAG = "VIDEOS";

    /**
     * Default Constructor. Inherited method to be implemented must return the requested service URL
     */
    public VideosBO() {
        // The tag "VIDEOS" prefixes every request tag of this BO.
        super(TAG);
    }

    /**
     * Just return videos service URL from main singleton
     * @return
     *      The UOL Videos service URL
     */
    @Override
    protected String getServiceUrl() {
        // Read from the singleton on every request, not cached here.
        return NFVBSingleton.getInstance().getVideosUrl();
    }
}
