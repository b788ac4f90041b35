/*
 * Runs in a landscape 1280x800dp configuration so the news screen uses its tablet grid. The single
 * test opens the screen, checks that the news request asked for the tablet feed, then compares
 * each item's ItemSize with the span the GridLayoutManager gives that position. It then opens the
 * first news card and checks the URL its web view loaded, and finally checks that the blogs grid
 * also starts with an ad. Feeds and detail pages come from StubServer.
 */
package br.com.obnelia.cotacoes.view.nfvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.base.controller.AbstractRecyclerViewListAdapter;
import br.com.obnelia.tools.nfvb.model.bean.BlogAdsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVAdsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable;
import br.com.obnelia.tools.nfvb.view.ContentDetailsActivity;
import br.com.obnelia.tools.nfvb.view.grid.BlogsGridBanner;
import br.com.obnelia.tools.nfvb.view.grid.NFVGridBanner;
import br.com.obnelia.tools.nfvb.view.grid.NFVGridItem;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Browsing on a tablet: grids whose card sizes come from the items' thumb crops, with ad slots from the grid rule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class NFVBTabletTest {

    @Before
    public void resetServer() {
        // Each test starts from the stub server's reset state, so the request-log checks below
        // depend only on this test.
        StubServer.reset();
    }

    @Test
    public void gridsSizeCardsByTheirCropsAndPlaceAdSlots() throws Exception {
        AppHost host = new AppHost();
        NFVBActivity nfvb = NFVBScreens.open(host);

        RecyclerView news = (RecyclerView) NFVBScreens.tab(host, nfvb, NFVBScreens.NEWS);
        assertTrue(StubServer.requests().toString().contains("GET /content/news?p=tablet"));
        List<?> items = ((AbstractRecyclerViewListAdapter<?, ?>) news.getAdapter()).getItems();
        GridLayoutManager grid = (GridLayoutManager) news.getLayoutManager();
        // Four spans in this configuration; the span sizes checked below are counted against that
        // total.
        assertEquals(4, grid.getSpanCount());
        // landscape grid rule: an ad opens the first column, then every second one
        assertTrue(items.get(0) instanceof NFVAdsItemBean);
        assertTrue(news.findViewHolderForAdapterPosition(0).itemView instanceof NFVGridBanner);
        // For every position the lookup's span must equal the bean's layout size, so card width
        // follows the item. A non-ad item larger than SMALL must have a thumb crop for that size,
        // while SMALL is accepted without one.
        for (int i = 0; i < items.size(); i++) {
            Shufflable.ItemSize size = ((NFVItemBaseBean) items.get(i)).getItemSize();
            assertEquals(size.getLayoutSize(), grid.getSpanSizeLookup().getSpanSize(i));
            if (!(items.get(i) instanceof NFVAdsItemBean)) {
                NFVItemBaseBean item = (NFVItemBaseBean) items.get(i);
                assertTrue(size == Shufflable.ItemSize.SMALL || item.getThumbCropsBean().getCropSizeAvailable().contains(size));
            }
        }
        // item 3 ("Juros futuros...") has only the small crop
        assertEquals(Shufflable.ItemSize.SMALL, ((NFVItemBaseBean) items.get(3)).getItemSize());

        // a card opens its news item
        RecyclerView.ViewHolder first = news.findViewHolderForAdapterPosition(1);
        // Position 1 is the first news card, since the ad holds position 0.
        assertTrue(first.itemView instanceof NFVGridItem);
        first.itemView.findViewById(br.com.obnelia.tools.nfvb.R.id.nfv_grid_item_view_frame).performClick();
        ContentDetailsActivity details = host.runUntil(ContentDetailsActivity.class, 5000);
        host.run(500);
        // The expected URL is built from the stub server's port, so the details page must be
        // fetched from the stub at /content/page/n1 for this card.
        assertEquals("http://127.0.0.1:" + StubServer.port() + "/content/page/n1",
                shadowOf(NFVBScreens.webView(details.getWindow().getDecorView())).getLastLoadedUrl());
        // Finishing details and running brings the NFVB activity back so tab can drive its pager
        // again.
        details.finish();
        host.run(500);

        RecyclerView blogs = (RecyclerView) NFVBScreens.tab(host, nfvb, NFVBScreens.BLOGS);
        List<?> blogItems = ((AbstractRecyclerViewListAdapter<?, ?>) blogs.getAdapter()).getItems();
        // Three blog entries in all, the first being the ad bean, which is drawn as a
        // BlogsGridBanner.
        assertEquals(3, blogItems.size());
        assertTrue(blogItems.get(0) instanceof BlogAdsItemBean);
        assertTrue(blogs.findViewHolderForAdapterPosition(0).itemView instanceof BlogsGridBanner);
    }
}
