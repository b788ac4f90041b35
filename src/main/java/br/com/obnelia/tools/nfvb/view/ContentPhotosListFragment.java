/*
 * Photo-album list screen. It loads PhotoAlbumsListBean data through a PhotosBO, mixes ads into
 * the tablet grid, and opens a gallery for one album. A gallery opens for a tapped album or, once,
 * for an album delivered as a push extra in the activity's launch intent. Unlike the news screen,
 * the gallery receives only the album itself, never the surrounding list. The BO is cancelled
 * before every load and in onDestroy.
 */
package br.com.obnelia.tools.nfvb.view;

import android.content.Intent;
import android.os.Bundle;

import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.PhotoAlbumItemBean;
import br.com.obnelia.tools.nfvb.model.bean.PhotoAlbumsListBean;
import br.com.obnelia.tools.nfvb.model.business.PhotosBO;
import br.com.obnelia.tools.nfvb.model.business.shuffle.NFVShuffleTabletBO;
import br.com.obnelia.tools.nfvb.view.photogallery.PhotoGalleryActivity;
import br.com.obnelia.tools.push.model.bean.PushDataItem;

import java.util.Collection;
import java.util.Map;

/**
 * Fotos
 */
public class ContentPhotosListFragment extends ContentNFVListFragment {

    /* variables =============================================================================================== */

    private PhotosBO mBo = new PhotosBO();

    /* constructors/destructor ================================================================================== */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity must be non-null here. Removing the extra after use keeps a recreated
        // fragment from reopening the pushed album.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            PushDataItem pushDataSerializable = (PushDataItem) intent.getSerializableExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");
            if (pushDataSerializable instanceof PhotoAlbumItemBean) {
                intent.removeExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");
                // Interstitial counting is turned off only on this push path.
                InterstitialManager.getInstance().setCountNextCall(false);
                openPhotoDetails((PhotoAlbumItemBean) pushDataSerializable);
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
        // Orientation is read on each call, so the shuffle follows the current rotation.
        int orientation = getResources().getConfiguration().orientation;
        return shuffleBO.shufflePMGList(list, orientation, getAdsInsideListTag());
    }

    @Override
    protected void openDetails(NFVItemBaseBean itemBean) {
        // Null items and beans of any other type are ignored without feedback.
        if (itemBean != null && (itemBean instanceof PhotoAlbumItemBean)) {
            PhotoAlbumItemBean albumItem = (PhotoAlbumItemBean) itemBean;
            openPhotoDetails(albumItem);
        }
    }

    @Override
    protected void loadContentListData(String idUrl, Map<String, String> mapFactory, boolean requestFromWebService) {
        // Cancelling first stops an earlier request from overlapping this one.
        mBo.cancelNFVBData();

        Class clazz = PhotoAlbumsListBean.class;
        RequestListener requestListener = new RequestListener();
        boolean isTablet = UtilsDisplay.isTablet();

        mBo.getNFVBData(clazz, requestListener, idUrl, mapFactory, requestFromWebService, isTablet);
    }

    private void openPhotoDetails(PhotoAlbumItemBean albumItem) {
        // The icon URL is null when the fragment has no arguments; the album, metrics track and
        // URL go straight to PhotoGalleryActivity.
        String iconActionbarUrl = getArguments() != null ? getArguments().getString("br.com.obnelia.tools.nfvb.extra.EXTRA_URL_ICON_ACTIONBAR") : null;
        MetricsSendTrackBaseBean detailsMetricsTrack = getDetailsMetricsTrack();
        PhotoGalleryActivity.openGalleryActivity(getUOLActivity(), detailsMetricsTrack, iconActionbarUrl, albumItem);
    }

}
