/*
 * Shared base for the news, photo and video list screens. It groups items into sections by
 * calendar day and supplies a tablet grid whose tiles vary in size. It owns one
 * NFVGridTabletAdapter for the fragment's whole life, hands it to the parent through a final
 * getter, feeds it the ads settings, and empties and destroys it in onDestroyView. The grid
 * scrolls horizontally, and its span lookup reads each tile's size from that same adapter.
 */
package br.com.obnelia.tools.nfvb.view;

import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.ContentGridTabletAdapter;
import br.com.obnelia.tools.nfvb.controller.NFVGridTabletAdapter;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.SectionedContentListBean;
import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable;
import br.com.obnelia.tools.views.decorator.RecyclerViewItemSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public abstract class ContentNFVListFragment extends ContentListBaseFragment<NFVItemBaseBean> {

    /**
     * Converts a grid position into a span count. It uses the item's ItemSize layout size, or
     * SMALL's when the adapter has no item at that position or the item has no size. In a
     * horizontal grid spans are rows, so a larger size makes a taller tile.
     */
    private class NFVItemSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            int itemSize = Shufflable.ItemSize.SMALL.getLayoutSize();

            NFVItemBaseBean item = mTabletAdapter.getItem(position);
            if (item != null && item.getItemSize() != null) {
                itemSize = item.getItemSize().getLayoutSize();
            }

            return itemSize;
        }
    }

    /* variables =============================================================================================== */

    private final NFVGridTabletAdapter mTabletAdapter = new NFVGridTabletAdapter();

    /* constructors/destructor ================================================================================== */

    @Override
    public void onDestroyView() {
        // The adapter is emptied and destroyed before the parent tears down the view.
        mTabletAdapter.setItems(null);
        mTabletAdapter.destroy();

        super.onDestroyView();
    }

    /* methods ================================================================================================== */

    @Override
    protected List<SectionedContentListBean> createSectionedList(List<NFVItemBaseBean> list) {
        // Walks the list once and starts a new section whenever an item falls on a different
        // calendar day from the item just before it, so the input should arrive sorted by date.
        // For example, items at 10:00 and 08:00 on one day followed by 22:00 on the previous day
        // give two sections, of sizes 2 and 1. A null list yields an empty list.
        // DateUtils.isSameDay throws IllegalArgumentException if either compared date is null.
        List<SectionedContentListBean> sectionedList = new ArrayList<>();
        if (list != null) {
            SectionedContentListBean sectionedListItem = null;
            NFVItemBaseBean previousItem = null;
            for (NFVItemBaseBean item : list) {
                if (previousItem == null || !DateUtils.isSameDay(previousItem.getUpdatedDate(), item.getUpdatedDate())) {
                    sectionedListItem = new SectionedContentListBean();
                    sectionedListItem.setDate(item.getUpdatedDate());
                    sectionedListItem.addItem(item);
                    sectionedList.add(sectionedListItem);

                } else {
                    sectionedListItem.addItem(item);
                }
                previousItem = item;
            }
        }
        return sectionedList;
    }

    @Override
    protected final ContentGridTabletAdapter<NFVItemBaseBean, ? extends RecyclerView.ViewHolder> getContentListTabletAdapter() {
        return mTabletAdapter;
    }

    @Override
    protected void configAdsTabletAdapter() {
        mTabletAdapter.setAdsTag(getAdsInsideListTag());
        mTabletAdapter.setUOLAdsConfigBean(getUOLAdsInsideListConfigBean());
    }

    @Override
    protected RecyclerView.LayoutManager getTabletLayoutManager() {
        // 7 rows in portrait and 4 in landscape, since a horizontal grid's span count counts rows.
        // A tile of size 2 fills half the height in landscape.
        int spanCount = 7;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 4;
        }
        boolean reverseLayout = false;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.HORIZONTAL, reverseLayout);
        gridLayoutManager.setSpanSizeLookup(new NFVItemSpanSizeLookup());

        return gridLayoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration getTabletItemSpacingDecoration() {
        // The spacing comes from a pixel dimension, with the header flag off and the footer flag
        // on.
        int margin = getResources().getDimensionPixelSize(R.dimen.content_list_fragment_item_margin);
        boolean hasHeader = false;
        boolean hasFooter = true;
        return new RecyclerViewItemSpacingDecoration(margin, hasHeader, hasFooter);
    }

}
