/*
 * Helpers shared by the home and details tests. tab reaches a home pager page on either the phone
 * or the tablet layout, then list and row dig out its RecyclerView and one laid-out row. texts
 * flattens the visible texts of a view tree into one pipe-joined string for matching. tapHeader
 * finds the first sticky header drawn on a list and sends a tap to one of its columns. redraw
 * draws a view into a bitmap that is then thrown away, which is what makes decorations and markers
 * lay out under Robolectric.
 */
package br.com.obnelia.cotacoes.view.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.BasePagesAdapter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.IOException;
import java.io.InputStreamReader;

/** What the home tests share: the tabs of the home pager, the texts a view shows, a tap on a list's sticky header. */
public final class HomeSteps {

    private HomeSteps() {
    }

    /** The stand-in server's quotes data file, to change and set with StubServer.setData. */
    public static JsonObject quotes() throws IOException {
        // Reads stubserver/quotes.json from the test classpath as UTF-8 and returns a new object
        // on every call, so a caller's edits never touch another test's copy.
        return JsonParser.parseReader(new InputStreamReader(
                HomeSteps.class.getClassLoader().getResourceAsStream("stubserver/quotes.json"), "UTF-8")).getAsJsonObject();
    }

    /** Selects a home tab as a swipe does and returns its page's view once loaded. */
    public static View tab(AppHost host, MainActivity home, int position) throws InterruptedException {
        ViewPager pager = (ViewPager) home.findViewById(R.id.main_fragment_view_pager);
        // The tablet layout gives the home pager a different id.
        if (pager == null) {
            pager = (ViewPager) home.findViewById(R.id.main_stock_fragment_view_pager);
        }
        // Switches with no smooth scroll, then waits 1500 ms for the page's data.
        pager.setCurrentItem(position, false);
        host.run(1500);
        // Returns the view of the fragment that BasePagesAdapter has cached for this position.
        return ((BasePagesAdapter<?>) pager.getAdapter()).getCachedPage(position).getView();
    }

    public static RecyclerView list(View page) {
        return (RecyclerView) page.findViewById(R.id.main_tab_fragment_recycler_view);
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition finds nothing for a row that is not laid out, so only
        // rows on screen can be read.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the shown text views under a view, joined by "|". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is checked before ViewGroup, so buttons and edit fields count as text too. Each
        // text is followed by "|": texts "A" and "B" give "A|B|", and a tree with no visible text
        // gives "".
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A tap on the middle of a column of the first sticky header drawn on the list. */
    static void tapHeader(AppHost host, RecyclerView list, int columnId) throws InterruptedException {
        StickyRecyclerHeadersDecoration headers = (StickyRecyclerHeadersDecoration) list.getItemDecorationAt(0);
        redraw(list);
        int y = 0;
        // Scans y downward from 0 at mid-width until a header lies under the point, and fails once
        // y passes the list's height.
        while (headers.findHeaderPositionUnder(list.getWidth() / 2, y) == RecyclerView.NO_POSITION) {
            if (++y > list.getHeight()) {
                throw new AssertionError("no sticky header drawn on the list");
            }
        }
        View header = headers.getHeaderView(list, headers.findHeaderPositionUnder(list.getWidth() / 2, y));
        View column = header.findViewById(columnId);
        // Adds the list's left padding, then the left offset of each ancestor of the column up to
        // the header.
        float x = list.getPaddingLeft() + column.getWidth() / 2f;
        for (View v = column; v != header; v = (View) v.getParent()) {
            x += v.getLeft();
        }
        long time = SystemClock.uptimeMillis();
        // The tap goes 2 px below the first row where a header was found, so it lands inside it.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y + 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y + 2, 0));
        host.run(300);
    }

    public static void redraw(View view) {
        // The view must already have a non-zero size, because createBitmap rejects zero width or
        // height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
