package br.com.obnelia.tools.nfvb.model.business;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.business.PVRParameters;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.model.bean.BlogListBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.NewsListBean;
import br.com.obnelia.tools.nfvb.model.bean.PhotoAlbumsListBean;
import br.com.obnelia.tools.nfvb.model.bean.VideosListBean;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Basic Business Logic to support the UOL News Front Video Bar service calls (NFVBaseBO).
 * The ids of the extra info map are sent as a comma separated list under the query parameter key given by the
 * caller. A successfully parsed JSON object is mapped into the list of its items by {@link BORequestListener}.
 *
 */
public abstract class NFVBBaseBO {
    //region Declarations
    /**
     * Platform parameter value sent if the request specifies a tablet platform
     */
    private static final String TABLET_PARAM = "tablet";
    /**
     * This key represents the tag name for network request.
     */
    private String mTag;

    /**
     * Suffix of the tag name for network request (the first extra info id).
     */
    private String mTagExtra;

    /**
     * The BO class used to execute the request and parse the response as a Bean
     */
    private final RequestBO mBO;
    //endregion

    protected abstract String getServiceUrl();

    /**
     * Basic constructor which initializes a <code>RequestBO</code>
     * @param tag
     *      This key represents the tag name for network request
     */
    public NFVBBaseBO(String tag) {
        // mTagExtra stays null until the first request, so until then the tag is just this prefix.
        mTag = tag;
        mBO = new RequestBO();
    }

    /**
     * Start request to the service, if the SDK is initialized
     * @param beanClass
     *      Class type to be automatically parsed by GSON library
     * @param uiListener
     *      UI Listener to get information about service call result (call updateFragment/Activity and similar)
     * @param idsParamKey
     *      Query parameter key under which the extra info ids are sent; if <code>null</code>, they are not sent
     * @param extraInfoMap
     *      This key represents the map with extra keys (variations) to be added as additional parameter in the web service call
     * @param hideExtraInfo
     *      This key represents the flag to enable/disable the extra info parameter parsed value be replaced by null
     * @param isTabletLayout
     *      If <code>true</code>, then indicates that a tablet request should be sent to the server
     * @param <T>
     *      Type of the parsed response
     */
    public <T> void getNFVBData(Class<T> beanClass,
                                UIRequestListener<List<? extends UOLBaseBean>> uiListener,
                                String idsParamKey,
                                Map<String, String> extraInfoMap,
                                boolean hideExtraInfo,
                                boolean isTabletLayout) {
        // Without SDK initialization the call does nothing: no request is sent, no listener is
        // called, and mTagExtra keeps its previous value.
        if (NFVBSingleton.getInstance().isInitialized()) {
            List<String> extraInfoIds = new ArrayList<String>();
            if (extraInfoMap != null) {
                // Key order follows the map's iteration order, which decides both the tag suffix
                // and the order of the ids sent.
                for (Object id : extraInfoMap.keySet()) {
                    extraInfoIds.add(id.toString());
                }
            }

            // The first id becomes part of the request tag: tag "NEWS" with first id "x1" gives
            // "NEWSx1". Because it is reset on each call, cancelNFVBData uses the tag of the most
            // recent request.
            mTagExtra = extraInfoIds.isEmpty() ? null : extraInfoIds.get(0);

            // any other query parameters that should be added to the
            // UrlString or not null body to start request
            List<KeyValuePair> keyValuePairs = new ArrayList<>();
            // With a null or empty map and a non-null key, the parameter is still sent with an
            // empty value. Ids "a" and "b" are sent as "a,b".
            if (idsParamKey != null) {
                keyValuePairs.add(new KeyValuePair(idsParamKey, StringUtils.join(extraInfoIds, ",")));
            }
            if (isTabletLayout) {
                keyValuePairs.add(new KeyValuePair(PVRParameters.ParameterPlatformKey.getValue(), TABLET_PARAM));
            }

            // Extra info is marked as required only when a non-empty map was given; the
            // deserializer copies this flag onto each parsed item.
            GsonBuilder builder = createGsonBuilder(new NFVItemBeanDeserializer(extraInfoMap != null && !extraInfoMap.isEmpty()));
            // The service URL is read at request time, so a changed URL applies to the next call.
            mBO.executeJSONRequest(getServiceUrl(), RequestMethod.GET, getTag(), keyValuePairs, beanClass, builder, uiListener, new BORequestListener<>(extraInfoMap, hideExtraInfo), true);
        }
    }

    /**
     * Cancel previous call to service
     */
    public void cancelNFVBData() {
        mBO.cancelRequest(getTag());
    }

    private GsonBuilder createGsonBuilder(JsonDeserializer<NFVItemBaseBean> nfvItemBeanDeserializer) {
        GsonBuilder builder;
        // Stays null unless remote config is initialized; in that case the factory receives null.
        Boolean forceUnescapeHtml = null;

        // Apply all Remote Config settings for JSON Parser, if available
        UOLSingleton uolSingleton = UOLSingleton.getInstance();
        if (uolSingleton.isRemoteConfigInitialized()) {
            forceUnescapeHtml = uolSingleton.getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml();
        }
        builder = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, forceUnescapeHtml);
        // Registered after the factory settings, so every NFVItemBaseBean element is built by the
        // type-aware deserializer.
        builder.registerTypeAdapter(NFVItemBaseBean.class, nfvItemBeanDeserializer);

        return builder;
    }

    private String getTag() {
        // Append the first extra info id to the TAG
        StringBuilder tag = new StringBuilder();
        tag.append(mTag);
        if (mTagExtra != null) {
            tag.append(mTagExtra);
        }
        return tag.toString();
    }

    /**
     * Auxiliary BORequestListener to map parsed object (e.g. bean) into a List of its items
     */
    protected class BORequestListener<T, R> implements RequestBO.BORequestListener<T, List<? extends UOLBaseBean>> {
        // Map of extra info ids to extra info values
        private final Map<String, String> mExtraInfoMap;
        private final boolean mHideExtra;

        public BORequestListener(Map<String, String> extraInfoMap, boolean hideExtraInfo) {
            mExtraInfoMap = extraInfoMap;
            mHideExtra = hideExtraInfo;
        }

        /**
         * Maps the parsed response (VideosListBean, NewsListBean, PhotoAlbumsListBean or BlogListBean) into the list
         * of its items, sorted, and sets the extra info of each item.
         *
         * @param success
         *      Indicates whether the current method was called as part of an successfully executed request (<code>true</code>)
         *      or not (<code>false</code>)
         * @param response
         *      The parsed response (as an object)
         * @return The list of items, or <code>null</code> if the request failed or the response type is not supported
         */
        @Override
        public List<? extends UOLBaseBean> onPostProcessing(boolean success, T response) {
            // Result list to be sent to UI
            List<? extends UOLBaseBean> resultList = null;

            // Check if response is valid
            if (success) {
                // Ids are rebuilt from the map held by this listener, so they match the ids sent
                // with the request.
                List<String> extraIds = new ArrayList<>();
                if (mExtraInfoMap != null) {
                    for (Iterator it = mExtraInfoMap.keySet().iterator(); it.hasNext();) {
                        Object id = it.next();
                        extraIds.add(id.toString());
                    }
                }
                if (response instanceof VideosListBean) {
                    VideosListBean tempResponse = ((VideosListBean) response);
                    // Duplicate removal uses the requested ids, and it runs before sorting. Blog
                    // lists skip this step and are only sorted.
                    tempResponse.removeDuplicates(extraIds);
                    tempResponse.sort();
                    // Get List of Items
                    resultList = tempResponse.getList();
                } else if (response instanceof NewsListBean) {
                    NewsListBean tempResponse = ((NewsListBean) response);
                    tempResponse.removeDuplicates(extraIds);
                    tempResponse.sort();
                    // Get List of Items
                    resultList = tempResponse.getList();
                } else if (response instanceof PhotoAlbumsListBean) {
                    PhotoAlbumsListBean tempResponse = ((PhotoAlbumsListBean) response);
                    tempResponse.removeDuplicates(extraIds);
                    tempResponse.sort();
                    // Get List of Items
                    resultList = tempResponse.getList();
                } else if (response instanceof BlogListBean) {
                    BlogListBean tempResponse = ((BlogListBean) response);
                    tempResponse.sort();
                    // Get List of Items
                    resultList = tempResponse.getList();
                }


                // A failed request or an unsupported response type returns null. An empty list is
                // returned as is, without touching extra info.
                if (resultList != null && !resultList.isEmpty()) {

                // Without an extra info map, keep the parsed extra info of each item
                if (mExtraInfoMap == null || mExtraInfoMap.isEmpty()) {
                    // Re-setting the parsed value only matters when hiding: with hideExtraInfo,
                    // each item's extra info becomes null.
                    for (Object oldItem : resultList) {
                        if (oldItem instanceof NFVItemBaseBean) {
                            NFVItemBaseBean nfvItem = (NFVItemBaseBean) oldItem;
                            setExtraInfo(nfvItem, nfvItem.getExtraInfo());
                        }
                    }
                } else {
                    // Replace the parsed extra info by its mapped value
                    for (Object oldItem : resultList) {
                        if (oldItem instanceof NFVItemBaseBean) {
                            NFVItemBaseBean nfvItem = (NFVItemBaseBean) oldItem;
                            // Items without parsed extra info are left untouched, even when
                            // hiding. An id missing from the map maps to null.
                            if (nfvItem.getExtraInfo() != null) {
                                setExtraInfo(nfvItem, mExtraInfoMap.get(nfvItem.getExtraInfo()));
                            }
                        }
                    }
                }

                }
            }

            // Return list of items
            return resultList;
        }

        /**
         * hideExtraInfo wins over any value: the item's extra info is always cleared.
         */
        private void setExtraInfo(NFVItemBaseBean nfvItem, String extraInfo) {
            if (!mHideExtra) {
                nfvItem.setExtraInfo(extraInfo);
            }
            else {
                nfvItem.setExtraInfo(null);
            }
        }
    }
}
