package br.com.obnelia.tools.nfvb.model.business;

import br.com.obnelia.tools.nfvb.NFVBSingleton;

/**
 * UOL Blogs Business Logic
 */
public class BlogsBO extends NFVBBaseBO {
    /**
     * Prefix of the request tag; cancelling uses the same prefix plus the first extra info id.
     */
    private final static String TAG = "BLOGS";

    /**
     * Default Constructor. Inherited method to be implemented must return the requested service URL
     */
    public BlogsBO() {
        super(TAG);
    }

    /**
     * Just return blog's service URL from main singleton
     * @return
     *      The UOL Blogs service URL
     */
    @Override
    protected String getServiceUrl() {
        // Read from the singleton on every request, so a changed URL applies to the next call.
        return NFVBSingleton.getInstance().getBlogsUrl();
    }
}
