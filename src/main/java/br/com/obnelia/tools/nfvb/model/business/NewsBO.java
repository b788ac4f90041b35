package br.com.obnelia.tools.nfvb.model.business;

import br.com.obnelia.tools.nfvb.NFVBSingleton;

/**
 * UOL News Business Logic
 */
public class NewsBO extends NFVBBaseBO {
    private final static String TAG = "NEWS";

    /**
     * Default Constructor. Inherited method to be implemented must return the requested service URL
     */
    public NewsBO() {
        // The tag "NEWS" prefixes every request tag of this BO.
        super(TAG);
    }

    /**
     * Just return news service URL from main singleton
     * @return
     *      The UOL News service URL
     */
    @Override
    protected String getServiceUrl() {
        // Read from the singleton on every request, not cached here.
        return NFVBSingleton.getInstance().getNewsUrl();
    }
}
