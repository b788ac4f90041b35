package br.com.obnelia.cotacoes.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base pager adapter that hold pages referent to {@link T} type.
 * Also provide basic caching of pages after they are placed inside the pager.
 */
public abstract class BasePagesAdapter<T> extends FragmentStatePagerAdapter {
    /**
     * Keyed by pager position. It is filled from getItem and instantiateItem and emptied in
     * destroyItem.
     */
    private final SparseArray<Fragment> mCachedPages = new SparseArray<>();
    private final Object mCachedPagesLock = new Object();

    private final List<PageCacheListener> mListeners = new ArrayList<>();
    private final Object mListenersLock = new Object();

    public BasePagesAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Count is the SparseArray size while lookups are by key. Tabs must use keys 0..size-1
        // without gaps, or some positions resolve to no tab and no page.
        return getTabs().size();
    }

    public final T getTypeAt(int position) {
        TabItem tab = getTabs().get(position);
        return (tab != null) ? tab.mType : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabItem tab = getTabs().get(position);
        return (tab != null) ? tab.mTitle : null;
    }

    @Override
    public final Fragment getItem(int position) {
        // Stays null when the position has no tab; no page is created and no listener is told.
        Fragment fragment = null;
        T type = getTypeAt(position);
        if (type != null) {
            fragment = createPage(type);
            // FragmentStatePagerAdapter doesn't cached the instances of the pages,
            // so we'll keep it for faster access and partially avoid possible synchronization
            // on getItem whenever let's say changing a page.
            synchronized (mCachedPagesLock) {
                // Just to be safe before the instantiateItem is called at least once.
                mCachedPages.remove(position);
                mCachedPages.put(position, fragment);
            }

            // Listeners are notified only after the cache lock is released.
            notifyPageCached(position);
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment restored from saved state instead of the one made
        // in getItem. The cache is overwritten with the instance actually placed in the pager.
        Object instantiateItem = super.instantiateItem(container, position);
        if (instantiateItem instanceof Fragment) {
            synchronized (mCachedPagesLock) {
                // Just to be safe for any kind of problem that the add page isn't cleaned up.
                mCachedPages.remove(position);
                mCachedPages.put(position, (Fragment) instantiateItem);
            }
        }
        return instantiateItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped before listeners hear of it, so getCachedPage returns null inside
        // onPageRemoved.
        synchronized (mCachedPagesLock) {
            mCachedPages.remove(position);
        }

        notifyPageRemoved(position);
        super.destroyItem(container, position, object);
    }

    /**
     * @param position {@link int}. Must be from 0 to {@link #getCount()}
     * @return the page at the position or null.
     */
    public Fragment getCachedPage(int position) {
        synchronized (mCachedPagesLock) {
            return mCachedPages.get(position);
        }
    }

    public void registerListener(PageCacheListener listener) {
        if (listener != null) {
            synchronized (mListenersLock) {
                // Null and duplicate registrations are ignored.
                if (!mListeners.contains(listener)) {
                    mListeners.add(listener);
                }
            }
        }
    }

    public void unregisterListener(PageCacheListener listener) {
        if (listener != null) {
            synchronized (mListenersLock) {
                mListeners.remove(listener);
            }
        }
    }

    protected abstract Fragment createPage(T type);

    protected abstract SparseArray<TabItem> getTabs();

    private void notifyPageCached(int position) {
        synchronized (mListenersLock) {
            // Iterates over a copy taken while holding the lock, so a listener may register or
            // unregister from inside its callback.
            for (PageCacheListener listener : new ArrayList<>(mListeners)) {
                listener.onPageCached(position);
            }
        }
    }

    private void notifyPageRemoved(int position) {
        synchronized (mListenersLock) {
            for (PageCacheListener listener : new ArrayList<>(mListeners)) {
                listener.onPageRemoved(position);
            }
        }
    }

    public interface PageCacheListener {
        void onPageCached(int position);

        void onPageRemoved(int position);
    }

    public class TabItem {
        private final T mType;
        private final String mTitle;

        public TabItem(T type, String title) {
            mType = type;
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }
    }
}
