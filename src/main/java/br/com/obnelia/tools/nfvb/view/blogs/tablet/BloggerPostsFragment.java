/*
 * Shows a blogger's posts on tablets as a horizontally scrolling grid with ad entries mixed among
 * the posts. onCreate reads the blogger thumbnail URL and an ad segmentation map from the
 * activity's intent extras. onCreateView builds the UI holder, which wires the header and the
 * grid, and then starts loading through the base class; the loaded data arrives in setBlogData and
 * is shuffled with ads before it reaches the adapter. onResume reloads when the ads-enabled flag
 * changes, and a click turns the adapter's items into a details list and opens the details screen
 * at the matching post.
 */
package br.com.obnelia.tools.nfvb.view.blogs.tablet;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.networkcircleimageview.view.NetworkCircleImageView;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.BloggerPostsGridAdapter;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.BlogDetailsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.BloggerPostsAdsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.ContentDetailsItemBean;
import br.com.obnelia.tools.nfvb.model.business.shuffle.BloggerPostsShuffleTabletBO;
import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable;
import br.com.obnelia.tools.nfvb.view.ContentDetailsActivity;
import br.com.obnelia.tools.nfvb.view.blogs.BloggerPostsBaseFragment;
import br.com.obnelia.tools.views.decorator.RecyclerViewItemSpacingDecoration;
import br.com.obnelia.tools.views.headertitleview.HeaderTitleView;
import br.com.obnelia.tools.views.uolbutton.view.UOLButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Classe responsável pela exibição dos posts de um blogger/jornalista/colunista. Esses posts são acessados através de uma RecyclerView em grid.
 */
public class BloggerPostsFragment extends BloggerPostsBaseFragment {
    private static final String LOG_TAG = BloggerPostsFragment.class.getSimpleName();

    // Image URL.
    private String mBloggerThumbUrl;

    // Adapter do grid de posts.
    private final BloggerPostsGridAdapter mPostsGridAdapter = new BloggerPostsGridAdapter(new ItemClickListener());

    /**
     * Last ads-blocked state seen in onResume; it starts false, so a first resume with ads
     * disabled already counts as a change and reloads.
     */
    private boolean mAdsBlocked;
    /**
     * Ad segmentation parameters from the intent extras, each key mapped to a list of values; it
     * stays null when the activity has no extras or lacks this extra.
     */
    private HashMap<String, ArrayList<String>> mAdsMap;

    // UI.
    private UI mUI;

    /**
     * Runs before onCreateView, so the thumbnail URL read here is already set when the UI holder
     * loads the header image.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            mBloggerThumbUrl = extras.getString("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_THUMB");
            mAdsMap = (HashMap<String, ArrayList<String>>) extras.getSerializable("br.com.obnelia.tools.nfvb.extra.ADS_SEG_MAP");
        }
    }

    /**
     * The UI holder must exist before loadItems, because loadItems scrolls the holder's
     * RecyclerView; building the holder also puts the screen into the loading state before data is
     * requested.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.blogger_posts_fragment, container, Boolean.FALSE);

        // UI.
        mUI = new UI(contentView);

        // Carrega os dados.
        loadItems();

        return contentView;
    }

    /**
     * Example: with ads enabled on the first resume, adsBlocked is false, equal to the initial
     * field value, so nothing reloads; if the ads bean later reports disabled, adsBlocked becomes
     * true and the grid is rebuilt. When the activity returns from background or there is no ads
     * bean, the stored state is left unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Verifica se é necessário recarregar o grid (quando a propaganda é fechada ou aberta).
        boolean reload = Boolean.FALSE;

        // Atualiza apenas se o app não tiver voltado do background.
        if (!isActivityComingFromBackground() && NFVBSingleton.getInstance().getAdsBean() != null) {
            boolean adsBlocked = !NFVBSingleton.getInstance().getAdsBean().isEnabled();
            if (mAdsBlocked != adsBlocked) {
                reload = Boolean.TRUE;
            }
            mAdsBlocked = adsBlocked;
        }

        if (reload) {
            loadItems();
        }
    }

    /**
     * The adapter is released before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        mPostsGridAdapter.destroy();
        super.onDestroyView();
    }

    /**
     * Base-class hook that receives loaded data; with no blog data the adapter keeps its current
     * items.
     */
    @Override
    public void setBlogData() {
        if (getBlogData() != null) {
            final List<BlogDetailsItemBean> blogsList = getBlogData().getList();
            mPostsGridAdapter.setItems(generateBlogsWithAds(blogsList));
        }
    }

    /**
     * Builds a new config bean on every call, adding each entry of the intent's ad map as a
     * parameter; with a null or empty map the bean has no parameters.
     */
    @Override
    public UOLAdsConfigBean getUOLAdsConfigBean() {
        UOLAdsConfigBean adsBean = new UOLAdsConfigBean();
        if (mAdsMap != null && !mAdsMap.isEmpty()) {
            for (Map.Entry<String, ArrayList<String>> entry : mAdsMap.entrySet()) {
                adsBean.addParam(entry.getKey(), entry.getValue());
            }
        }
        return adsBean;
    }

    @Override
    public void toLoadingState() {
        setUiToLoadingState();
    }

    @Override
    public void toEmptyState() {
        setUiToEmptyState();
    }

    @Override
    public void toNormalState() {
        setUiToNormalState();
    }

    /**
     * Requires onCreateView to have run, because mUI is dereferenced after the base load starts.
     */
    @Override
    public void loadItems() {
        super.loadItems();

        // Volta o scroll para o início do grid.
        mUI.mPostsRecyclerView.scrollToPosition(0);
    }

    /**
     * The same tag is passed to the shuffler when building the ads list and to the adapter in
     * setupUI.
     */
    @Override
    public String getAdsTag() {
        return "blogs-lista";
    }

    // Monta o layoutManager de acordo com a orientação.
    private RecyclerView.LayoutManager getLayoutManager() {
        // The grid scrolls horizontally, so the span count is the number of rows: 3 in landscape
        // and 6 in any other orientation.
        int columnCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 6;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setSpanSizeLookup(new BloggerPostItemSpanSizeLookup());
        return layoutManager;
    }

    // Gera a lista de blogs com propagandas.
    private Collection<BlogDetailsItemBean> generateBlogsWithAds(final Collection<BlogDetailsItemBean> blogs) {
        // The current orientation and the ads tag are passed along with the posts; a new shuffler
        // is created on each call.
        return new BloggerPostsShuffleTabletBO().shuffleSameSizeList(blogs, getResources().getConfiguration().orientation, getAdsTag());
    }

    private RecyclerView.ItemDecoration getTabletItemSpacingDecoration() {
        int itemMargin = getResources().getDimensionPixelSize(R.dimen.blogger_posts_fragment_item_margin);
        return new RecyclerViewItemSpacingDecoration(itemMargin, Boolean.FALSE, Boolean.TRUE);
    }

    /**
     * Implementação de um ItemClickListener.
     */
    class ItemClickListener implements BloggerPostsItemClickListener {
        /**
         * Example with ads at adapter positions 0 and 3: a click at position 5 finds two ads
         * before it, so the details screen opens at index 3.
         */
        @Override
        public void onClick(final int position) {
            // The adapter position counts the ad entries, which fail to convert below and are left
            // out of the details list, so each ad before the clicked post moves it one place up.
            final List<BlogDetailsItemBean> blogsList = mPostsGridAdapter.getItems();
            // There is nothing to open when the adapter holds no items.
            if (blogsList.isEmpty()) {
                return;
            }
            int detailsPosition = position;
            for (int i = 0; i < position; i++) {
                if (blogsList.get(i) instanceof BloggerPostsAdsItemBean) {
                    detailsPosition--;
                }
            }

            ArrayList<ContentDetailsItemBean> blogsDetailsList = new ArrayList<>();
            // Monta a lista de conteúdo para a ContentDetailsActivity.
            for (BlogDetailsItemBean blogBean : blogsList) {
                // A conversion failure is logged and that item is skipped, so the details list can
                // be shorter than the adapter's list.
                try {
                    ContentDetailsItemBean contentBean = new ContentDetailsItemBean();
                    contentBean.setTitle(blogBean.getTitle());
                    contentBean.setMobileUrl(blogBean.getMobileUrl());
                    contentBean.setShareUrl(blogBean.getShareUrl());
                    // Every entry gets the same metrics track from the base class.
                    contentBean.setMetricsTrack(getBlogDetailsMetricsTrack());
                    blogsDetailsList.add(contentBean);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Erro ao converter o blog", e);
                }
            }

            HashMap<String, ArrayList<String>> mUOLAdsBeanConfigMap = new HashMap<String, ArrayList<String>>();
            // The params map holds one string per key. Each string is split on commas back into a
            // list, so "a,b" becomes ["a","b"] and a value without a comma becomes a one-element
            // list.
            if (getUOLAdsConfigBean() != null && getUOLAdsConfigBean().getParamsMap() != null) {
                Set<Map.Entry<String, String>> entrySet = getUOLAdsConfigBean().getParamsMap().entrySet();
                for (Map.Entry<String, String> set : entrySet) {
                    String[] listArray = set.getValue().split(",");
                    ArrayList<String> paramsList = new ArrayList<>();
                    for (String str : listArray) {
                        paramsList.add(str);
                    }
                    mUOLAdsBeanConfigMap.put(set.getKey(), paramsList);
                }
            }

            // The adjusted index, the converted list, the blogger name and the rebuilt ad map go
            // to the details screen under the BLOGS content type.
            ContentDetailsActivity.openDetailsActivity(getUOLActivity(), ContentItemType.BLOGS, detailsPosition, blogsDetailsList, getBloggerName(), null,
                    mUOLAdsBeanConfigMap);
        }
    }

    /**
     * Classe de layout dos posts no grid, permite adaptar o layout de acordo com o post.
     */
    class BloggerPostItemSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        /**
         * Ads take the MEDIUM layout size and every other item the SMALL size; in this horizontal
         * grid the span size is the number of rows an item covers. The item is cast to
         * BlogDetailsItemBean, so the adapter must hold only that type.
         */
        @Override
        public int getSpanSize(final int itemPosition) {
            int width = Shufflable.ItemSize.SMALL.getLayoutSize();
            BlogDetailsItemBean item = (BlogDetailsItemBean) mPostsGridAdapter.getItem(itemPosition);
            if (item instanceof BloggerPostsAdsItemBean) {
                width = Shufflable.ItemSize.MEDIUM.getLayoutSize();
            }
            return width;
        }
    }

    /**
     * Classe que mantém referência para componentes da UI.
     */
    class UI {
        // Header
        private final HeaderTitleView mHeaderBloggerName;
        private final NetworkCircleImageView mHeaderBloggerThumb;

        private final RecyclerView mPostsRecyclerView;
        private final UOLButton mTryAgain;

        /**
         * The views are looked up first because initBaseUI and setupUI both use them. The
         * constructor runs inside onCreateView, so the whole grid setup happens once for each
         * created view.
         */
        UI(View contentView) {
            mHeaderBloggerName = (HeaderTitleView) contentView.findViewById(R.id.blogger_posts_fragment_header_title);
            mHeaderBloggerThumb = (NetworkCircleImageView) contentView.findViewById(R.id.blogger_posts_fragment_header_image);
            mPostsRecyclerView = (RecyclerView) contentView.findViewById(R.id.blogger_posts_fragment_list);
            mTryAgain = (UOLButton) contentView.findViewById(R.id.uol_base_layout_try_again);

            initBaseUI(contentView, mPostsRecyclerView);
            setupUI();
        }

        /**
         * Does nothing while the blogger name is null; otherwise the name is shown in upper case
         * and the bar and background colors are applied.
         */
        public void setHeaderBloggerName() {
            if (getBloggerName() != null) {
                mHeaderBloggerName.setTitleText(getBloggerName().toUpperCase());
                mHeaderBloggerName.updateTitle();
                mHeaderBloggerName.updateBarColor(R.color.blogger_posts_fragment_header_title_bars_background);
                mHeaderBloggerName.updateContainerBackgroundColor(R.color.blogger_posts_fragment_default_background);
            }
        }

        /**
         * The default avatar is set as both the default and the error image, and no request is
         * made when the intent gave no URL.
         */
        private void setHeaderBloggerThumb() {
            if (mHeaderBloggerThumb != null) {
                mHeaderBloggerThumb.setDefaultImageResId(R.drawable.ic_avatar_default);
                mHeaderBloggerThumb.setErrorImageResId(R.drawable.ic_avatar_default);
                if (mBloggerThumbUrl != null) {
                    UOLComm.getInstance().loadImage(mBloggerThumbUrl, mHeaderBloggerThumb);
                }
            }
        }

        /**
         * The retry button is hidden and the loading state is set before any data arrives; only
         * then are the header and the grid configured.
         */
        private void setupUI() {
            mTryAgain.setVisibility(View.GONE);

            // State inicial.
            setUiToLoadingState();

            // Header.
            setHeaderBloggerThumb();
            setHeaderBloggerName();

            // Grid.
            mPostsRecyclerView.addItemDecoration(getTabletItemSpacingDecoration());
            mPostsRecyclerView.setHasFixedSize(Boolean.TRUE);
            mPostsRecyclerView.setLayoutManager(getLayoutManager());
            mPostsRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The cast requires the RecyclerView's parent in the layout to be a RelativeLayout;
            // the same margin is applied above and below the grid.
            int margin = getResources().getDimensionPixelSize(R.dimen.blogger_posts_fragment_item_default_vertical_margin);
            ((RelativeLayout.LayoutParams)mPostsRecyclerView.getLayoutParams()).setMargins(0, margin, 0, margin);

            // The adapter receives its ad config and tag before it is attached, so the first bind
            // already has them.
            mPostsGridAdapter.setUOLAdsConfigBean(getUOLAdsConfigBean());
            mPostsGridAdapter.setAdsTag(getAdsTag());
            mPostsRecyclerView.setAdapter(mPostsGridAdapter);
        }
    }

}
