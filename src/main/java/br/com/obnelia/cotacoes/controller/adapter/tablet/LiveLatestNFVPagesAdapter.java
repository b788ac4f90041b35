/*
 * Supplies a two-page pager of live news and latest highlights, with tab titles read from string
 * resources when the adapter is built. The keys of the tab map are the page positions. createPage
 * maps a tab's type to a new fragment, and getItemPosition makes every page be rebuilt when the
 * data set changes.
 */
package br.com.obnelia.cotacoes.controller.adapter.tablet;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import br.com.obnelia.cotacoes.controller.adapter.BasePagesAdapter;
import br.com.obnelia.cotacoes.enums.LiveNewsItemType;
import br.com.obnelia.cotacoes.view.main.tabs.tablet.LatestNFVFragment;
import br.com.obnelia.cotacoes.view.main.tabs.tablet.LiveFragment;
import br.com.obnelia.cotacoes.view.main.tabs.tablet.LiveLatestNFVBaseFragment;

import com.viewpagerindicator.view.TitleProvider;

public class LiveLatestNFVPagesAdapter extends BasePagesAdapter<LiveNewsItemType> implements TitleProvider {

    private static final String LOG_TAG = "LiveLatestNFVPagesAdapter";

    /**
     * Keys are page positions, 0 for the live page and 1 for the latest page; getTitle looks
     * positions up here, so a position outside 0..1 finds no entry.
     */
    private final SparseArray<BasePagesAdapter<LiveNewsItemType>.TabItem> mTabs;

    /**
     * Matches the key under which MAIN_LATEST is stored in mTabs.
     */
    public static final int NEWS_PAGE_POSITION = 1;

    public LiveLatestNFVPagesAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);

        mTabs = new SparseArray<>();

        mTabs.put(0, new TabItem(LiveNewsItemType.MAIN_LIVE, context.getString(LiveNewsItemType.MAIN_LIVE.getResNameId())));
        mTabs.put(1, new TabItem(LiveNewsItemType.MAIN_LATEST, context.getString(LiveNewsItemType.MAIN_LATEST.getResNameId())));
    }

    @Override
    public String getTitle(int position) {
        return mTabs.get(position).getTitle();
    }

    @Override
    public String getBadge(int position) {
        return "0";
    }

    @Override
    protected Fragment createPage(LiveNewsItemType livePageItemType) {
        final LiveLatestNFVBaseFragment result;
        switch (livePageItemType) {
            case MAIN_LIVE:
                result = new LiveFragment();
                break;
            case MAIN_LATEST:
                result = new LatestNFVFragment();
                break;
            // Types other than MAIN_LIVE and MAIN_LATEST produce no fragment, and null is
            // returned.
            default:
                result = null;
                break;
        }
        return result;
    }

    @Override
    public SparseArray<BasePagesAdapter<LiveNewsItemType>.TabItem> getTabs() {
        // Returns a copy, so callers that change the returned array do not alter the adapter's own
        // tabs; the TabItem objects themselves are shared.
        return mTabs.clone();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every object tells the pager that no page kept its place, so
        // after notifyDataSetChanged each page is recreated instead of reused.
        return POSITION_NONE;
    }
}
