/*
 * News list screen. It loads NewsListBean data through a NewsBO, mixes ads into the tablet grid,
 * and opens the details screen for a tapped item. It also opens details once for a news item that
 * arrives as a push extra in the activity's launch intent. Each new load first cancels the BO's
 * earlier request, and onDestroy cancels it too.
 */
package br.com.obnelia.tools.nfvb.view;

import android.content.Intent;
import android.os.Bundle;

import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.controller.ContentNewsDetailsStarter;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.NewsListBean;
import br.com.obnelia.tools.nfvb.model.business.NewsBO;
import br.com.obnelia.tools.nfvb.model.business.shuffle.NFVShuffleTabletBO;
import br.com.obnelia.tools.push.model.bean.PushDataItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notícias
 */
public class ContentNewsListFragment extends ContentNFVListFragment {

    /* variables =============================================================================================== */

    private NewsBO mBo = new NewsBO();

    /* constructors/destructor ================================================================================== */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity must be non-null here. The extra is removed once read, so a later onCreate
        // on the same intent, such as after a rotation, does not open the pushed item again.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            PushDataItem pushDataSerializable = (PushDataItem) intent.getSerializableExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");
            if (pushDataSerializable instanceof NewsItemBean) {
                intent.removeExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");
                // The details screen gets a one-item list holding only the pushed item.
                List<NFVItemBaseBean> nfvItemBaseBeans = new ArrayList<>();

                NewsItemBean item = (NewsItemBean) pushDataSerializable;
                nfvItemBaseBeans.add(item);

                // Interstitial counting is turned off for the next call only on this push path;
                // taps through openDetails do not make this call.
                InterstitialManager.getInstance().setCountNextCall(false);
                openNewsDetails(nfvItemBaseBeans, item);
            }
        }
    }

    @Override
    public void onDestroy() {
        mBo.cancelNFVBData();

        super.onDestroy();
    }

    /* methods ================================================================================================== */

    @Override
    protected Collection<NFVItemBaseBean> generateNFVBItemsWithAds(Collection<NFVItemBaseBean> list) {
        NFVShuffleTabletBO shuffleBO = new NFVShuffleTabletBO();
        // Orientation is read on each call, so a list built after a rotation is shuffled for the
        // new orientation.
        int orientation = getResources().getConfiguration().orientation;
        return shuffleBO.shufflePMGList(list, orientation, getAdsInsideListTag());
    }

    @Override
    protected void openDetails(NFVItemBaseBean itemBean) {
        // Unlike the push path, a tap passes the whole current list together with the tapped item.
        List<NFVItemBaseBean> list = getList();
        openNewsDetails(list, itemBean);
    }

    @Override
    protected void loadContentListData(String idUrl, Map<String, String> mapFactory, boolean requestFromWebService) {
        mBo.cancelNFVBData();

        // Only the bean class differs from the photo and video screens; a new RequestListener is
        // created for every load.
        Class clazz = NewsListBean.class;
        RequestListener requestListener = new RequestListener();
        boolean isTablet = UtilsDisplay.isTablet();

        mBo.getNFVBData(clazz, requestListener, idUrl, mapFactory, requestFromWebService, isTablet);
    }

    private void openNewsDetails(List<NFVItemBaseBean> list, NFVItemBaseBean item) {
        HashMap<String, ArrayList<String>> adsMap = getAdsMap();
        // The action-bar icon URL is optional and is null when the fragment has no arguments. The
        // carousel is always off here.
        String iconActionbarUrl = getArguments() != null ? getArguments().getString("br.com.obnelia.tools.nfvb.extra.EXTRA_URL_ICON_ACTIONBAR") : null;
        MetricsSendTrackBaseBean detailsMetricsTrack = getDetailsMetricsTrack();
        boolean canShowCarousel = false;
        ContentNewsDetailsStarter.openNewsDetails(list, item, canShowCarousel, getUOLActivity(), iconActionbarUrl, adsMap, detailsMetricsTrack);
    }

}
