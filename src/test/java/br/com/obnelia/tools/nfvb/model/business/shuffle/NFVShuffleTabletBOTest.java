/*
 * Checks the tablet shuffle that packs a flat list of news items into a horizontal grid of
 * fixed-height columns. Each item takes rows by the size picked from its thumbnail crops, and ad
 * items open columns at the positions the ads rule sets. The ads config is parsed from JSON with
 * the app's Gson setup and set in both AdsSingleton and NFVBSingleton before shuffling, so each
 * run sees the enabled flag the test chose. assertGrid replays the output column by column to
 * check fullness, ad placement, item order and sizes.
 */
package br.com.obnelia.tools.nfvb.model.business.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.model.bean.AdsBean;
import br.com.obnelia.tools.ads.model.bean.CustomTargetingBean;
import br.com.obnelia.tools.ads.model.bean.RulesSequenceItemBean;
import br.com.obnelia.tools.ads.model.business.CustomTargetingParser;
import br.com.obnelia.tools.ads.model.business.RulesSequenceItemParser;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.model.bean.NFVAdsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;
import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable.ItemSize;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NFVShuffleTabletBOTest {

    /**
     * One rule for the tag "grid": in portrait the first ad opens column 2 and then every 3
     * columns, in landscape column 1 and then every 2; %s takes the enabled flag.
     */
    private static final String ADS_JSON = "{\"enabled\":%s,\"rules-sequence\":[{\"ad-ids\":[\"grid\"],\"ad-unit\":\"/1/grid\","
            + "\"frequency-portrait\":{\"start\":2,\"step\":3},\"frequency-landscape\":{\"start\":1,\"step\":2}}]}";

    /**
     * Crop sets cycled over the items so sizes vary: none, small only, large only, medium with
     * large, and all three; the empty entry yields an item with no thumb-crops object.
     */
    private static final String[] CROPS = {"", "\"small\":\"http://h/s.jpg\"", "\"large\":\"http://h/l.jpg\"",
            "\"medium\":\"http://h/m.jpg\",\"large\":\"http://h/l.jpg\"",
            "\"small\":\"http://h/s.jpg\",\"medium\":\"http://h/m.jpg\",\"large\":\"http://h/l.jpg\""};

    /**
     * Custom parsers for rule items and targeting are registered so the rules-sequence JSON maps
     * onto RulesSequenceItemBean.
     */
    private final Gson mGson = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, null)
            .registerTypeAdapter(RulesSequenceItemBean.class, new RulesSequenceItemParser())
            .registerTypeAdapter(CustomTargetingBean.class, new CustomTargetingParser()).create();

    @Test
    public void packsFullColumnsWithCropSizesAndAdSlotsFromTheRule() {
        initAds(true);
        final List<NFVItemBaseBean> items = newsItems(40);

        // Portrait expects 7 rows per column with ads at columns 2, 5, 8 and so on; landscape
        // expects 4 rows with ads at 1, 3, 5, from the rule's start and step.
        assertGrid(new NFVShuffleTabletBO().shufflePMGList(items, Configuration.ORIENTATION_PORTRAIT, "grid"), items, 7, 2, 3);
        assertGrid(new NFVShuffleTabletBO().shufflePMGList(items, Configuration.ORIENTATION_LANDSCAPE, "grid"), items, 4, 1, 2);
    }

    @Test
    public void noAdSlotsWhenAdsAreOffOrTheTagHasNoRule() {
        final List<NFVItemBaseBean> items = newsItems(20);

        // With ads disabled, start 0 makes assertGrid require that no column opens with an ad.
        initAds(false);
        assertGrid(new NFVShuffleTabletBO().shufflePMGList(items, Configuration.ORIENTATION_PORTRAIT, "grid"), items, 7, 0, 0);

        initAds(true);
        // Ads are enabled here, but the tag "other" has no rule, so again no column may hold an
        // ad.
        assertGrid(new NFVShuffleTabletBO().shufflePMGList(items, Configuration.ORIENTATION_LANDSCAPE, "other"), items, 4, 0, 0);
    }

    private void initAds(boolean enabled) {
        // Both singletons are set again on each call, replacing whatever config an earlier test
        // left there.
        final AdsBean adsBean = mGson.fromJson(String.format(ADS_JSON, enabled), AdsBean.class);
        AdsSingleton.getInstance().initAdsConfig(RuntimeEnvironment.getApplication(), adsBean, true, null);
        NFVBSingleton.getInstance().setAdsData(adsBean);
    }

    private List<NFVItemBaseBean> newsItems(int count) {
        final List<NFVItemBaseBean> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Item i gets crop set i mod 5; for example, item 7 gets index 2, the large-only set.
            final String crops = CROPS[i % CROPS.length];
            items.add(mGson.fromJson("{\"type\":\"news\",\"title\":\"t" + i + "\""
                    + (crops.isEmpty() ? "" : ",\"thumb-crops\":{" + crops + "}") + "}", NewsItemBean.class));
        }
        return items;
    }

    /**
     * Walks the grid column by column as the horizontal grid lays it out. Columns must be full (but the last), an ad
     * must open exactly the columns start, start + step, ... (start 0: none), and the items must keep their order
     * with a size among their crops (SMALL when none fits).
     */
    private static void assertGrid(Collection<NFVItemBaseBean> grid, List<NFVItemBaseBean> items, int rows, int start, int step) {
        // Only non-ad items are collected, so they can be compared in order with the input list.
        final List<NFVItemBaseBean> gridItems = new ArrayList<>();
        int column = 0;
        int usedRows = 0;
        boolean columnHasAd = false;
        for (NFVItemBaseBean item : grid) {
            if (usedRows == 0) {
                column++;
                // An ad is expected at column start and then every step columns; with start 2 and
                // step 3, columns 2 and 5 expect one and columns 3 and 4 don't. With start 0, no
                // column may open with an ad.
                final boolean adExpected = start > 0 && (column == start || (column > start && (column - start) % step == 0));
                assertEquals("ad on top of column " + column, adExpected, item instanceof NFVAdsItemBean);
                columnHasAd = false;
            }
            if (item instanceof NFVAdsItemBean) {
                assertFalse("one ad per column", columnHasAd);
                columnHasAd = true;
            } else {
                final List<ItemSize> crops = item.getThumbCropsBean() != null
                        ? item.getThumbCropsBean().getCropSizeAvailable() : new ArrayList<ItemSize>();
                // An item's size must be one of its own crops, except for the SMALL fallback.
                assertTrue(crops.contains(item.getItemSize()) || item.getItemSize() == ItemSize.SMALL);
                gridItems.add(item);
            }
            // Ads also use rows of the column, by their own layout size.
            usedRows += item.getItemSize().getLayoutSize();
            // A column resets only when exactly full, so an item that would overflow fails here,
            // and only the last column can be short.
            assertTrue("item crosses the end of column " + column, usedRows <= rows);
            if (usedRows == rows) {
                usedRows = 0;
            }
        }
        // List equality proves no item was dropped, duplicated or reordered by the shuffle.
        assertEquals(items, gridItems);
        // More than one column shows that the list really spread across the grid.
        assertTrue(column > 1);
    }
}
