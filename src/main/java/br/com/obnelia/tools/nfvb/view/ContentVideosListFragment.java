/*
 * Video list screen. It loads VideosListBean data through a VideosBO, mixes ads into the tablet
 * grid, and plays a tapped video or a pushed video in VideoActivity. A flag kept on the host
 * AbstractUOLActivity blocks a second launch: openVideoDetails sets it before launching, and
 * onResume clears it. A tapped video also sends a details metrics track carrying its title and its
 * 1-based position in the list. A null item or an invalid URL shows an error toast.
 */
package br.com.obnelia.tools.nfvb.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.VideosItemBean;
import br.com.obnelia.tools.nfvb.model.bean.VideosListBean;
import br.com.obnelia.tools.nfvb.model.business.VideosBO;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.PhotosVideosDetailsBaseMetricsTrack;
import br.com.obnelia.tools.nfvb.model.business.shuffle.NFVShuffleTabletBO;
import br.com.obnelia.tools.parser.util.UtilsString;
import br.com.obnelia.tools.push.model.bean.PushDataItem;
import br.com.obnelia.tools.views.customtoast.view.CustomToast;

import java.util.Collection;
import java.util.Map;

/**
 * Vídeos
 */
public class ContentVideosListFragment extends ContentNFVListFragment {

    /* variables =============================================================================================== */

    private VideosBO mBo = new VideosBO();

    /* constructors/destructor ================================================================================== */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity must be non-null here. The extra is removed once read so the pushed video is
        // not replayed when the fragment is recreated.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            PushDataItem pushDataSerializable = (PushDataItem) intent.getSerializableExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");
            if (pushDataSerializable instanceof VideosItemBean) {
                intent.removeExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");
                InterstitialManager.getInstance().setCountNextCall(false);
                // The push path passes no position, so no metrics track is sent for it.
                openVideoDetails((VideosItemBean) pushDataSerializable, null);
            }
        }
    }

    @Override
    public void onResume() {
        // On returning to this screen the activity's opened-video flag is cleared after
        // super.onResume, so a tap can launch a video again. The cast needs the host to be an
        // AbstractUOLActivity.
        super.onResume();

        ((AbstractUOLActivity)getActivity()).setHasOpenedVideo(false);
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
        // Orientation is read on each call, so the shuffle follows the current rotation.
        int orientation = getResources().getConfiguration().orientation;
        return shuffleBO.shufflePMGList(list, orientation, getAdsInsideListTag());
    }

    @Override
    protected void openDetails(NFVItemBaseBean itemBean) {
        if (itemBean != null && (itemBean instanceof VideosItemBean)) {
            if (getList() != null) {
                // indexOf returns -1 for an item not in the list, which the track would report as
                // position 0. Nothing opens when the list is null.
                openVideoDetails((VideosItemBean) itemBean, getList().indexOf(itemBean));
            }
        }
    }

    @Override
    protected void loadContentListData(String idUrl, Map<String, String> mapFactory, boolean requestFromWebService) {
        // Cancelling first stops an earlier request from overlapping this one.
        mBo.cancelNFVBData();

        Class clazz = VideosListBean.class;
        RequestListener requestListener = new RequestListener();
        boolean isTablet = UtilsDisplay.isTablet();

        mBo.getNFVBData(clazz, requestListener, idUrl, mapFactory, requestFromWebService, isTablet);
    }

    /**
     * Nothing happens while the activity's flag says a video is already open. A null item shows
     * the error toast, and so does a URL that fails UtilsString.isUrlValid. The flag is set before
     * VideoActivity starts, so a quick second tap is ignored until onResume clears it.
     */
    private void openVideoDetails(VideosItemBean videoItem, Integer videoPosition) {
        if (videoItem != null) {
            String videoUrl = videoItem.getUrl();
            AbstractUOLActivity activity = (AbstractUOLActivity) getActivity();

            if (activity != null && !activity.hasOpenedVideo()) {
                if (UtilsString.isUrlValid(videoUrl)) {
                    activity.setHasOpenedVideo(true);
                    VideoActivity.openVideoActivity(activity, videoUrl);

                    MetricsSendTrackBaseBean detailsMetricsTrack = getDetailsMetricsTrack();
                    // A track is sent only when it is a PhotosVideosDetailsBaseMetricsTrack and a
                    // position is known. paramN is 1-based, so the item at index 2 is sent as 3.
                    if (detailsMetricsTrack != null && (detailsMetricsTrack instanceof PhotosVideosDetailsBaseMetricsTrack) && videoPosition != null) {
                        PhotosVideosDetailsBaseMetricsTrack videosMetrics = (PhotosVideosDetailsBaseMetricsTrack) detailsMetricsTrack;
                        videosMetrics.setTitle(videoItem.getTitle());
                        videosMetrics.setParamN(videoPosition.intValue() + 1);

                        UOLMetricsTrackerManager trackerManager = UOLMetricsTrackerManager.getInstance();
                        trackerManager.sendTrack(videosMetrics);
                    }

                } else {
                    showToastError();
                }
            }

        } else {
            showToastError();
        }
    }

    private void showToastError() {
        // A short custom toast using the font asset path given here and a localized load-error
        // message.
        CustomToast.show(getActivity(), "fonts/UOLtext_regular_v3.ttf", getString(R.string.nfvb_content_videos_list_fragment_error_video_load), Toast.LENGTH_SHORT);
    }

}
