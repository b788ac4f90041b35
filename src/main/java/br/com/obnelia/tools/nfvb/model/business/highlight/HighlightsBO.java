/*
 * Fetches the highlights list as JSON from the URL held by NFVBSingleton and hands the parsed
 * HighlightsListBean to the caller's listener through RequestBO. Each call builds a Gson builder
 * whose HTML unescaping follows the remote config when it is initialized, and registers
 * HighlightsItemBeanDeserializer so each HighlightItem is built as the bean matching its type. A
 * RequestListener post-processes the result and can clear every item's extra info. Requests carry
 * one fixed tag, so cancelHighlightsData cancels what getHighlightsData started on this instance.
 */
package br.com.obnelia.tools.nfvb.model.business.highlight;

import android.util.Log;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.model.bean.highlight.HighlightItem;
import br.com.obnelia.tools.nfvb.model.bean.highlight.HighlightsListBean;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import com.google.gson.GsonBuilder;

public class HighlightsBO {
    private static final String TAG = "HIGHLIGHTS";
    private static final String LOG_TAG = "HighlightsBO";

    /**
     * One RequestBO per instance, so cancelling by tag only reaches requests started through this
     * same object.
     */
    private final RequestBO mBO = new RequestBO();

    public void getHighlightsData(UIRequestListener<HighlightsListBean> listener, boolean hideHighlightExtraInfo) {
        String url = NFVBSingleton.getInstance().getHighlightsUrl();
        if (url != null) {
            // Stays null when the remote config is not ready, leaving the unescape choice to
            // GsonBuilderFactory.
            Boolean mUnescapeHtml = null;
            if (UOLSingleton.getInstance().isRemoteConfigInitialized()){
                mUnescapeHtml = UOLSingleton.getInstance().getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml();
            }
            GsonBuilder builder = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, mUnescapeHtml)
                    .registerTypeAdapter(HighlightItem.class, new HighlightsItemBeanDeserializer(false));
            mBO.executeJSONRequest(url, RequestMethod.GET, TAG, null, HighlightsListBean.class, builder, listener, new RequestListener(hideHighlightExtraInfo), true);
        } else {
            // With no URL, no request is made and the listener passed in is never used.
            Log.e(LOG_TAG, "A url de destaques não foi inicializada no NFVBSingleton.");
        }
    }

    public void cancelHighlightsData() {
        mBO.cancelRequest(TAG);
    }

    final class RequestListener implements RequestBO.BORequestListener<HighlightsListBean, HighlightsListBean> {
        private final boolean mHideExtra;

        private RequestListener(boolean hideHighlightExtraInfo) {
            this.mHideExtra = hideHighlightExtraInfo;
        }
        @Override
        public final HighlightsListBean onPostProcessing(boolean success, HighlightsListBean data) {
            // Runs only on success and when hiding was asked for; the same bean is returned with
            // its items changed in place.
            if (success && mHideExtra) {
                for (HighlightItem item : data.getList()) {
                    item.setExtraInfo(null);
                }
            }
            return data;
        }
    }
}
