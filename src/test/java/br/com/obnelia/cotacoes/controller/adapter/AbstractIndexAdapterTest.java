/*
 * Builds a real RecyclerView around a StockMarketAdapter fed with three parsed items, attaches the
 * sticky-header decoration, the header touch listener and the header observer, and drives it with
 * synthetic touches and clicks. Every interaction is followed by render(), which measures, lays
 * out and draws at a fixed 480x800 size, because header views and row holders only exist after
 * that pass. Each test reads the outcome back twice: from the adapter's state and from the
 * TextViews of the bound header and rows.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.enums.StockMarketColumnType;
import br.com.obnelia.cotacoes.model.bean.StockMarketItemBean;
import br.com.obnelia.cotacoes.model.bean.StockMarketListBean;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * AbstractIndexAdapter through the stock market list: header column switching and the single
 * selection of the tablet.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractIndexAdapterTest {

    /**
     * The Ibovespa item's price, var, high and low strings are the values the column test expects
     * under each header option.
     */
    private static final String JSON = "{\"updated\":\"21/08/2015 17h30\",\"data\":["
            + "{\"name\":\"Ibovespa\",\"code\":\"IBOV\",\"country\":\"Brasil\",\"price\":\"50.123\",\"low\":\"49.800\","
            + "\"high\":\"50.400\",\"var\":\"+210\",\"varpct\":\"+0,42%\",\"varIndicator\":1},"
            + "{\"name\":\"Dow Jones\",\"code\":\"DJI\",\"country\":\"EUA\",\"price\":\"17.300\",\"low\":\"17.100\","
            + "\"high\":\"17.450\",\"var\":\"-35\",\"varpct\":\"-0,20%\",\"varIndicator\":-1},"
            + "{\"name\":\"Nikkei\",\"code\":\"N225\",\"country\":\"Japão\",\"price\":\"20.100\",\"low\":\"19.900\","
            + "\"high\":\"20.250\",\"var\":\"0\",\"varpct\":\"0,00%\",\"varIndicator\":0}]}";

    /**
     * One size serves both the layout params and the exact measure specs in render(), so the
     * coordinates computed in tapHeaderColumn match the laid-out views.
     */
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    private RecyclerView mList;
    private StockMarketAdapter mAdapter;
    private StickyRecyclerHeadersDecoration mHeaders;
    private List<StockMarketItemBean> mItems;
    /**
     * Positions reported by the row click listener; the column test checks that it stays empty,
     * which shows the header consumed its taps.
     */
    private final List<Integer> mClicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getList() keeps the JSON array order, so mItems.get(i) is the item at adapter position
        // i, as the selection asserts assume.
        mItems = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, null)
                .create().fromJson(JSON, StockMarketListBean.class).getList();

        // Wired as the home tabs wire it
        mAdapter = new StockMarketAdapter();
        mAdapter.setItems(mItems);
        mAdapter.setIndexItemClickListener(new BaseIndexViewHolder.IndexAdapterClickListener() {
            @Override
            public void onIndexItemClick(int position) {
                mClicks.add(position);
            }
        });
        mList = new RecyclerView(activity);
        mList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mHeaders = new StickyRecyclerHeadersDecoration(mAdapter);
        mList.addItemDecoration(mHeaders);
        // The listener is an inner class of this adapter instance and gets the same decoration
        // object, through which it finds the header under a touch.
        mList.addOnItemTouchListener(mAdapter.new IndexHeaderTouchListener(mList, mHeaders));
        // Registered before setAdapter, as on the home tabs, and given mHeaders so adapter data
        // changes reach the decoration's headers.
        mAdapter.registerAdapterDataObserver(new AbstractIndexAdapter.HeaderInvalidatorDataObserver(mHeaders));
        mList.setAdapter(mAdapter);
        activity.setContentView(mList, new ViewGroup.LayoutParams(WIDTH, HEIGHT));
        // Without this first pass no header or row view exists for the tests to look up.
        render();
    }

    @Test
    public void tapOnTheHeaderColumnCyclesItsOptionsAndTheRowsFollow() {
        StockMarketColumnType[] options = StockMarketColumnType.values();
        String[] ibovespaValues = {"50.123", "+210", "50.400", "49.800"}; // POINTS, VAR, MAX, MIN

        // Only the header column index_list_header_max_layout switches, and each row's price
        // TextView shows that column's current option.
        assertEquals(options[0], mAdapter.getCurrentIndexInfo(R.id.index_list_header_max_layout));
        assertEquals(ibovespaValues[0], rowValue(0));

        // Exactly options.length taps are made, so the last one wraps: with four options, tap 4
        // gives 4 % 4 = 0, back to the first. ibovespaValues needs one entry per option in enum
        // order, or the index overruns.
        for (int tap = 1; tap <= options.length; tap++) {
            tapHeaderColumn();

            int expected = tap % options.length;
            assertEquals(options[expected], mAdapter.getCurrentIndexInfo(R.id.index_list_header_max_layout));
            // The expected text comes from the adapter's own name lookup rather than a literal, so
            // the check follows whatever string resources are active.
            assertEquals(mAdapter.getIndexInfoName(options[expected], mList.getResources()), headerColumnText());
            assertEquals(ibovespaValues[expected], rowValue(0));
        }

        // The header took the taps: no row was clicked
        assertTrue(mClicks.isEmpty());
    }

    @Test
    public void singleClickModeKeepsOnlyTheClickedRowSelected() {
        // Phone: a click opens the item and selects nothing
        click(1);
        assertEquals(1, (int) mClicks.get(0));
        assertNull(mAdapter.getSelectedItem());

        // From here a click both notifies the listener and makes that row the only selection.
        mAdapter.setSingleClickMode(true);

        click(2);
        assertEquals(mItems.get(2), mAdapter.getSelectedItem());
        assertTrue(rowView(2).isSelected());

        click(0);
        // The count stays at 1 because selecting row 0 cleared row 2.
        assertEquals(1, mAdapter.getSelectionCount());
        assertEquals(mItems.get(0), mAdapter.getSelectedItem());
        assertTrue(rowView(0).isSelected());
        assertFalse(rowView(2).isSelected());

        // The restore of a saved selection finds it by equality
        mAdapter.selectSingleItem(mAdapter.getFirstItemPosition(mItems.get(1)));
        assertEquals(mItems.get(1), mAdapter.getSelectedItem());

        // A position past the end (moveToStart on a list still empty) clears the selection
        mAdapter.selectSingleItem(mAdapter.getItemCount());
        assertNull(mAdapter.getSelectedItem());
        assertTrue(mAdapter.getSelectedItensIds().isEmpty());
    }

    private void render() {
        // The EXACTLY specs force the list to 480x800 regardless of the activity window; the
        // bitmap drawn into below is only a target and is discarded.
        mList.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, WIDTH, HEIGHT);
        // Drawing places the sticky headers, which the touch listener looks up
        mList.draw(new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)));
    }

    private void tapHeaderColumn() {
        // The decoration hands out the header view for position 0, the one drawn at the top of the
        // list.
        View header = mHeaders.getHeaderView(mList, 0);
        View column = header.findViewById(R.id.index_list_header_max_layout);
        // x is the column's horizontal centre in list coordinates: list padding, plus the column's
        // offset inside the header, plus half its width. For example, a column at left 300 and 120
        // px wide with no padding gives x = 360. y is half the header height, since the header
        // sits at the top.
        float x = mList.getPaddingLeft() + left(column, header) + column.getWidth() / 2f;
        float y = header.getHeight() / 2f;

        // DOWN and UP share one point and are 50 ms apart; both events are recycled after
        // dispatch, and render() redraws so the header shows the new column.
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        mList.dispatchTouchEvent(down);
        mList.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        render();
    }

    /**
     * Sums getLeft() up the parent chain; view must lie inside ancestor, because the loop only
     * stops on reaching it.
     */
    private static float left(View view, View ancestor) {
        float left = 0;
        while (view != ancestor) {
            left += view.getLeft();
            view = (View) view.getParent();
        }
        return left;
    }

    private String headerColumnText() {
        return ((TextView) mHeaders.getHeaderView(mList, 0).findViewById(R.id.index_list_header_max)).getText().toString();
    }

    private View rowView(int position) {
        // findViewHolderForAdapterPosition gives null for a position without a laid-out holder, so
        // callers pass only positions that are on screen after render().
        return mList.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowValue(int position) {
        return ((TextView) rowView(position).findViewById(R.id.index_list_item_price)).getText().toString();
    }

    private void click(int position) {
        // performClick runs the row's click listener directly, without touch handling, and
        // render() rebinds so isSelected reflects the adapter.
        rowView(position).performClick();
        render();
    }
}
