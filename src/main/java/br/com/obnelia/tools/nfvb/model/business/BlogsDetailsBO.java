package br.com.obnelia.tools.nfvb.model.business;

import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.nfvb.model.bean.BlogItemListBean;

/**
 * Business logic of the UOL Blogs Details service call
 *
 */
public class BlogsDetailsBO {
    //region Declarations
    /**
     * Tag of the 'BLOGS_DETAILS' network request
     */
    private static final String TAG = "BLOGS_DETAILS";

    /**
     * The network call's Business logic request object
     */
    private final RequestBO mBO;
    //endregion

    /**
     * Default constructor
     */
    public BlogsDetailsBO() {
        mBO = new RequestBO();
    }

    /**
     * Get BlogsDetails from a given service url
     * @param blogDetailsUrl
     *      The service URL to get the body (which contains the 'content' block)
     * @param listener
     *      The listener to be used by the UI (calling activity)
     */
    public void getBlogsDetailsData(String blogDetailsUrl, final UIRequestListener<BlogItemListBean> listener) {
        // Runs a GET under a fixed tag, so cancelBlogsDetailsData targets any request started with
        // this tag.
        mBO.executeJSONRequest(
                blogDetailsUrl,
                RequestMethod.GET,

                TAG,
                BlogItemListBean.class,

                listener,
                new RequestBO.BORequestListener<BlogItemListBean, BlogItemListBean>() {
                    //region RequestBO implementation
                    @Override
                    public BlogItemListBean onPostProcessing(boolean success, BlogItemListBean response) {
                        // Sort items if a response is available
                        if (response != null) {
                            // Sorting runs in post-processing whatever the success flag, before
                            // the listener gets the result. A null response is passed on
                            // unchanged.
                            response.sort();
                        }
                        return response;
                    }
                    //endregion
                },

                true);
    }

    /**
     * Cancel the previous request which might be "In progress"
     */
    public void cancelBlogsDetailsData() {
        // Uses the same fixed tag as getBlogsDetailsData.
        mBO.cancelRequest(TAG);
    }
}
