/*
 * Test helpers that drive the news, photos, videos and blogs screen the way a user would. open
 * reaches the screen from the home's side menu and returns the NFVBActivity, which tab needs in
 * order to switch the pager and read the list of the page it lands on. tab waits through settle,
 * because a page change can bring up another screen before the list is usable. tap clicks the
 * entry showing a given text in either the phone list or the tablet grid, and webView finds the
 * visible web view so a test can check what a details screen loaded.
 */
package br.com.obnelia.cotacoes.view.nfvb;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.BasePagesAdapter;
import br.com.obnelia.cotacoes.controller.adapter.MenuAdapter;
import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.cotacoes.view.mywallet.WalletSteps;

/** Ways into the news, photos, videos and blogs screens for the tests, as a user takes them. */
public final class NFVBScreens {

    /**
     * Pager positions in page order; tab uses the same number to select the page and to fetch that
     * page back from the adapter's cache.
     */
    public static final int NEWS = 0;
    public static final int PHOTOS = 1;
    public static final int VIDEOS = 2;
    public static final int BLOGS = 3;

    /**
     * Only static helpers, so no instances.
     */
    private NFVBScreens() {
    }

    /** Start -> home -> side menu -> latest news. */
    public static NFVBActivity open(AppHost host) throws InterruptedException {
        MainActivity main = host.launchToHome();
        ListView menu = (ListView) main.findViewById(R.id.menu_fragment_list);
        // The row comes from the adapter's index of the MENU_ITEM_LAST_NFV entry rather than a
        // fixed position, so reordering the menu does not break the test; no view and id 0 are
        // passed, only the position.
        menu.performItemClick(null, ((MenuAdapter) menu.getAdapter()).getItemIndex(MenuAdapter.MenuItem.MENU_ITEM_LAST_NFV), 0);
        // Returns the activity once it is on top, within the 5000 limit; a later cast or field
        // access fails if that never happens.
        NFVBActivity nfvb = host.runUntil(NFVBActivity.class, 5000);
        // The extra run lets the new activity build its pager and pages before the caller reaches
        // for them.
        host.run(1000);
        return nfvb;
    }

    /** Selects a tab and returns its list (ListView on phone, RecyclerView on tablet) once its feed arrived. */
    public static View tab(AppHost host, NFVBActivity nfvb, int tab) throws InterruptedException {
        ViewPager pager = (ViewPager) nfvb.findViewById(R.id.nfvb_fragment_view_pager);
        pager.setCurrentItem(tab);
        // a tab counts a page for the interstitial: the list loads once the user closed it
        settle(host, NFVBActivity.class);
        host.run(1500);
        // The page is taken from the adapter's cache for this position, so it must already have
        // been created by the selection above; the list id belongs to the tools library's R, not
        // the app's.
        return ((BasePagesAdapter<?>) pager.getAdapter()).getCachedPage(tab).getView()
                .findViewById(br.com.obnelia.tools.nfvb.R.id.content_list_fragment_list);
    }

    /** Runs until the activity that was asked for is on top again, after any interstitial the step counted was closed. */
    public static <A extends android.app.Activity> A settle(AppHost host, Class<A> activityClass) throws InterruptedException {
        // The first wait can return before a screen opened by the last step appears; the short run
        // lets it come up, and the second wait then holds until the requested activity is back on
        // top.
        host.runUntil(activityClass, 5000);
        host.run(500);
        return host.runUntil(activityClass, 5000);
    }

    /** Taps the row of a phone list, or the card of a tablet grid, that shows the text. */
    public static void tap(View list, String text) {
        // Anything that is not a ListView is cast to RecyclerView, so any other view type throws
        // ClassCastException.
        if (list instanceof ListView) {
            ListView listView = (ListView) list;
            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                // Each row is built fresh from the adapter with no recycled view, so items off
                // screen are checked too, and that fresh row is what performItemClick receives.
                View row = listView.getAdapter().getView(i, null, listView);
                if (WalletSteps.withText(row, text) != null) {
                    listView.performItemClick(row, i, 0);
                    return;
                }
            }
        } else {
            RecyclerView recycler = (RecyclerView) list;
            // Only attached children are searched, so a card that was not laid out is not found.
            for (int i = 0; i < recycler.getChildCount(); i++) {
                View card = recycler.getChildAt(i);
                if (WalletSteps.withText(card, text) != null) {
                    // The click goes to the card's frame when it has one and falls back to the
                    // card itself otherwise.
                    View frame = card.findViewById(br.com.obnelia.tools.nfvb.R.id.nfv_grid_item_view_frame);
                    (frame != null ? frame : card).performClick();
                    return;
                }
            }
        }
        // Reached when no entry matched, including an empty list.
        throw new AssertionError("no row shows " + text);
    }

    /** The first visible web view under the view. */
    public static WebView webView(View view) {
        // Pre-order, depth-first search; isShown also needs every ancestor visible, so a web view
        // under a hidden parent is skipped.
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when neither the view nor anything below it is a shown WebView.
        return null;
    }
}
