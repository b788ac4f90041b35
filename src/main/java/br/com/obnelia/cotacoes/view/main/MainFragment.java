/*
 * Specializes the home tab fragment, supplying its layout, the view ids for the tab strip and
 * pager, an ad banner and per-tab metrics. Each resume may refresh the adapter and then inspects
 * the hosting activity's launch intent for a notification payload. A PushDataAppBean opens stock
 * details, and a news, blog, photo album or video bean opens NFVBActivity. Both openers remove the
 * payload extra before starting the activity, so a later resume on the same intent finds nothing
 * and opens nothing again.
 */
package br.com.obnelia.cotacoes.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.push.PushDataAppBean;
import br.com.obnelia.cotacoes.model.tracks.HomeMetricsTrack;
import br.com.obnelia.cotacoes.view.details.StockDetailsActivity;
import br.com.obnelia.cotacoes.view.main.tablet.MainStockFragment;
import br.com.obnelia.cotacoes.view.nfvb.NFVBActivity;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.nfvb.model.bean.BlogItemBean;
import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.PhotoAlbumItemBean;
import br.com.obnelia.tools.nfvb.model.bean.VideosItemBean;
import br.com.obnelia.tools.push.model.bean.PushDataItem;

import java.io.Serializable;

/**
 * The home stock fragment.
 */
public class MainFragment extends MainStockFragment {

    private static final String LOG_TAG = "MainFragment";
    /**
     * Created in createUI from onCreateView and returned by getUI. It is null before the view
     * exists.
     */
    private CustomUI mUI;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        createUI(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is redrawn only in this case. On other resumes the existing pages are kept
        // as they are.
        if(isActivityComingFromBackgroundAfterSplash()){
            getAdapter().notifyDataSetChanged();
        }
        // This runs on every resume, not only the first. Only the removal of the extra in the
        // openers keeps a notification from opening twice.
        checkPushIntent();
    }


    @Override
    public void createUI(View rootView) {
        this.mUI = new CustomUI(rootView);
    }

    @Override
    public void sendMetricsOnResume() {
        //Send the current home metrics.
        sendHomeMetrics(getCurrentItem());
    }

    @Override
    public MainStockFragment.UI getUI() {
        return this.mUI;
    }

    /**
     * Maps the tab type at the position to a label string. For example, a position whose type is
     * INDEX sends a track titled with home_tab_index.
     */
    @Override
    public void sendHomeMetrics(int position) {
        //Send metrics track for home sections.
        HomeMetricsTrack track = null;
        if (getAdapter() != null) {
            switch (getAdapter().getTypeAt(position)) {
                case STOCK_MARKET:
                    track = new HomeMetricsTrack(getResources().getString(R.string.home_tab_stock_market));
                    break;
                case STOCK:
                    track = new HomeMetricsTrack(getResources().getString(R.string.home_tab_stock));
                    break;
                case INDEX:
                    track = new HomeMetricsTrack(getResources().getString(R.string.home_tab_index));
                    break;
                case EXCHANGE:
                    track = new HomeMetricsTrack(getResources().getString(R.string.home_tab_exchange));
                    break;
            }
        }
        // The track stays null when there is no adapter or the type matches none of the four
        // cases, and then nothing is sent.
        if (track != null) {
            UOLMetricsTrackerManager.getInstance().sendTrack(track);
        }
    }

    /**
     * Gives the base UI the ids it uses to find the tabs and the pager. Its constructor also hands
     * the banner to the fragment, so the ads view is set as soon as createUI runs.
     */
    class CustomUI extends MainStockFragment.UI {
        CustomUI(View rootView) {
            super(rootView);

            //Ads.
            MainFragment.this.setAds((UOLAds) rootView.findViewById(R.id.main_fragment_ads_banner));
        }

        @Override
        public int getTabPageId() {
            return R.id.main_fragment_tabs;
        }

        @Override
        public int getViewPageId() {
            return R.id.main_fragment_view_pager;
        }
    }


    /**
     * Start from notification click.
     */
    private void checkPushIntent() {
        // getActivity() is expected to be non-null here because this is reached from onResume.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // The same key is read here only to choose a branch. Each opener reads it again and
            // removes it.
            Serializable data = intent.getSerializableExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");
            // instanceof is false for null, so an intent without the extra opens nothing.
            if (data instanceof PushDataAppBean) {
                openStockDetailsFromPush(intent);
            } else if (data instanceof NewsItemBean || data instanceof BlogItemBean
                    || data instanceof PhotoAlbumItemBean || data instanceof VideosItemBean) {
                openNFVBDetailsFromPush(intent);
            }
        }
    }

    /**
     * Check Push Intent and if data is valid create {@link StockDetailsActivity} from it.
     *
     * @param intent Intent to be checked.
     */
    private void openStockDetailsFromPush(Intent intent) {
        // The caller has already checked the type, so the cast holds when reached through
        // checkPushIntent.
        PushDataAppBean item = (PushDataAppBean) intent.getSerializableExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");
        intent.removeExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");//Prevent app restarting details after orientation changes.
        if (item != null) {
            Intent stockDetails = new Intent(getActivity(), StockDetailsActivity.class);
            // The stock bean is passed on under the key EXTRA_INDEX, not under the push key it
            // arrived with.
            stockDetails.putExtra("EXTRA_INDEX", item);
            // NEW_TASK lets the details screen start in its own task.
            stockDetails.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(stockDetails);
        }
    }

    /**
     * Check Push Intent and if data is valid create {@link NFVBActivity} from it.
     *
     * @param intent Intent to be checked.
     */
    private void openNFVBDetailsFromPush(Intent intent) {
        // News, blog, album and video beans are cast to PushDataItem here, so all must be of that
        // type. The caller comes here only for those four.
        PushDataItem data = (PushDataItem) intent.getSerializableExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");
        intent.removeExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");//Prevent app restarting details after orientation changes.

        //Create the intent.
        Intent detailsIntent = new Intent(UOLSingleton.getInstance().getApplicationContext(), NFVBActivity.class);
        // Each branch puts the bean back under the same key it arrived with, cast to its concrete
        // class. If the bean matches none of the four classes, no bean extra is added.
        if (data instanceof NewsItemBean) {
            detailsIntent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN", (NewsItemBean) data);
        } else if (data instanceof BlogItemBean) {
            detailsIntent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN", (BlogItemBean) data);
        } else if (data instanceof PhotoAlbumItemBean) {
            detailsIntent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN", (PhotoAlbumItemBean) data);
        } else if (data instanceof VideosItemBean) {
            detailsIntent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN", (VideosItemBean) data);
        }
        // Names NFVBActivity itself as the parent class for the details screen.
        detailsIntent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", NFVBActivity.class);

        //Flag for create task.
        detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(detailsIntent);
    }
}
