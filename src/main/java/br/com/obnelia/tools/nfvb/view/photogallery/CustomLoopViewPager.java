/*
 * Wraps the caller's adapter so that N real pages (N > 1) sit at loop positions 1 to N. Loop
 * position 0 shows real page N-1, and position N+1 shows real page 0. Public position methods and
 * the forwarded listener translate between loop and real positions. Resizing, key paging and
 * accessibility keep ViewPager's own positions through flags and super calls. When scrolling
 * settles on a copy, the inner listener jumps to the matching real page without animation.
 */
package br.com.obnelia.tools.nfvb.view.photogallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * ViewPager em loop: depois da última página vem a primeira, e antes da primeira, a última. Quem usa o pager
 * (adapter, listener de página, getCurrentItem/setCurrentItem) vê sempre as posições reais do adapter.
 * <p>
 * Com mais de uma página, o adapter é envolvido por um que tem uma cópia da última página antes da primeira e uma
 * cópia da primeira depois da última; ao parar numa cópia, o pager salta sem animação para a página real.
 * Com o cache das bordas (setBoundaryCaching) as páginas reais das pontas não são destruídas, para que o salto
 * mostre a página já montada. O swipe pode ser desligado com setPagingEnabled(false).
 */
public class CustomLoopViewPager extends ViewPager {

    /**
     * Checked on every touch event; setCurrentItem is not affected by it.
     */
    private boolean mPagingEnabled = true;
    /**
     * Read by the loop adapter's destroyItem, so a change only affects pages destroyed afterwards.
     */
    private boolean mBoundaryCaching;

    /**
     * Null when no adapter is set; a new wrapper is built on every setAdapter.
     */
    private LoopPagerAdapter mLoopAdapter;
    private OnPageChangeListener mOnPageChangeListener;
    /**
     * Real position last reported to the caller's listener. It is reset to -1 by setAdapter, so
     * the first selection after that is always reported.
     */
    private int mLastRealPosition = -1;

    /**
     * ViewPager reads getCurrentItem() while resizing and needs its own position then.
     */
    private boolean mResizing;

    /**
     * ViewPager's key paging (executeKeyEvent, and arrowScroll through it) calls setCurrentItem with
     * its own position.
     */
    private boolean mKeyPaging;

    /**
     * Registered once on the superclass in init. It translates every callback before forwarding it
     * and performs the jump from a copy to the real page.
     */
    private final OnPageChangeListener mLoopPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The jump from a copy to its real page selects the same real page again, which is not reported.
            final int realPosition = toRealPosition(position);
            // Example with 3 real pages: swiping from loop 3 to loop 4 reports real 0, and the
            // jump from 4 to 1 selects real 0 again, so it is skipped.
            if (realPosition != mLastRealPosition) {
                mLastRealPosition = realPosition;
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Example with 3 real pages (5 loop pages): settling at 0 jumps to 3 (real 2), and
            // settling at 4 jumps to 1 (real 0). The jump is made before the caller hears of the
            // idle state.
            if (state == SCROLL_STATE_IDLE && isLooping()) {
                final int position = CustomLoopViewPager.super.getCurrentItem();
                if (position == 0) {
                    CustomLoopViewPager.super.setCurrentItem(mLoopAdapter.getRealCount(), false);
                } else if (position == mLoopAdapter.getRealCount() + 1) {
                    CustomLoopViewPager.super.setCurrentItem(1, false);
                }
            }
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public CustomLoopViewPager(Context context) {
        super(context);
        init();
    }

    public CustomLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Added through super, so setOnPageChangeListener of this class only sets the caller's
        // listener and never removes this one.
        super.addOnPageChangeListener(mLoopPageChangeListener);
    }

    /**
     * @param pagingEnabled false ignora os toques, e as páginas só mudam por código
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        mPagingEnabled = pagingEnabled;
    }

    /**
     * @param boundaryCaching true mantém montadas as páginas reais das pontas
     */
    public void setBoundaryCaching(boolean boundaryCaching) {
        mBoundaryCaching = boundaryCaching;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Cached edge pages belong to the old adapter, so they are destroyed through it before it
        // is replaced.
        if (mLoopAdapter != null) {
            mLoopAdapter.destroyCachedItems(this);
        }
        mLoopAdapter = adapter != null ? new LoopPagerAdapter(adapter) : null;
        mLastRealPosition = -1;
        super.setAdapter(mLoopAdapter);
        // Starts at loop position 1, the first real page, so the copy at 0 is there for swiping
        // backwards.
        if (isLooping()) {
            super.setCurrentItem(1, false);
        }
    }

    @Override
    public int getCurrentItem() {
        // Outside resizing, callers get the real position, and a copy page maps to the real page
        // it shows.
        return mResizing ? super.getCurrentItem() : toRealPosition(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        // Callers pass real positions, which are shifted by one into loop positions. During key
        // paging the value already comes from ViewPager and is passed on unchanged.
        super.setCurrentItem(mKeyPaging ? item : toLoopPosition(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mKeyPaging ? item : toLoopPosition(item), smoothScroll);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // The previous value is restored in finally, so neither a nested call nor an exception
        // leaves key paging switched on.
        final boolean wasKeyPaging = mKeyPaging;
        mKeyPaging = true;
        try {
            return super.executeKeyEvent(event);
        } finally {
            mKeyPaging = wasKeyPaging;
        }
    }

    /**
     * O listener recebe as posições reais.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging disabled the pager neither takes touches from its children nor scrolls on
        // them.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mResizing = true;
        super.onSizeChanged(w, h, oldw, oldh);
        mResizing = false;
    }

    /**
     * The pager's own accessibility actions move from its own position, so they are handled here.
     */
    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Moves one loop position, so going forward from the last real page lands on the copy of
        // the first, which the idle handler then swaps for the real page. Returning true marks the
        // action as handled. Without looping, the superclass handles it.
        if (isLooping() && action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            super.setCurrentItem(super.getCurrentItem() + 1);
            return true;
        } else if (isLooping() && action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            super.setCurrentItem(super.getCurrentItem() - 1);
            return true;
        }
        return super.performAccessibilityAction(action, arguments);
    }

    private boolean isLooping() {
        // Looping needs at least two real pages; with 0 or 1 the wrapper adds no copies.
        return mLoopAdapter != null && mLoopAdapter.getRealCount() > 1;
    }

    private int toRealPosition(int position) {
        if (!isLooping()) {
            return position;
        }
        final int realCount = mLoopAdapter.getRealCount();
        // The extra + realCount keeps the result non-negative for position 0. Example with 3 real
        // pages: loop 4 gives ((4-1)%3+3)%3 = 0, and loop 0 gives ((-1)%3+3)%3 = 2.
        return ((position - 1) % realCount + realCount) % realCount;
    }

    private int toLoopPosition(int realPosition) {
        // Real 0 maps to loop 1. There is no bounds check, so real N maps to the copy at N+1.
        return isLooping() ? realPosition + 1 : realPosition;
    }

    /**
     * Adapter com as cópias das pontas; repassa tudo ao adapter real com a posição real.
     */
    private class LoopPagerAdapter extends PagerAdapter {

        /**
         * The caller's adapter; all page work is delegated to it with real positions.
         */
        private final PagerAdapter mAdapter;

        /**
         * Real edge pages kept instead of destroyed, by loop position.
         */
        private final SparseArray<Object> mCachedItems = new SparseArray<>();

        LoopPagerAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            // Changes in the caller's adapter are forwarded, so ViewPager sees the wrapper's count
            // change as well.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        @Override
        public int getCount() {
            final int realCount = getRealCount();
            // Example: 3 real pages give 5 loop pages, 1 page gives 1, and 0 pages give 0.
            return realCount > 1 ? realCount + 2 : realCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A kept edge page is handed back once and removed from the cache, so ViewPager owns
            // it again.
            final Object cached = mCachedItems.get(position);
            if (cached != null) {
                mCachedItems.remove(position);
                return cached;
            }
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only loop positions 1 and N hold the real edge pages. The copies at 0 and N+1 are
            // always destroyed through the real adapter.
            final boolean isRealEdge = isLooping() && (position == 1 || position == getRealCount());
            if (mBoundaryCaching && isRealEdge) {
                mCachedItems.put(position, object);
            } else {
                mAdapter.destroyItem(container, toRealPosition(position), object);
            }
        }

        void destroyCachedItems(ViewGroup container) {
            for (int i = 0; i < mCachedItems.size(); i++) {
                // The keys are loop positions, so they are converted to real positions before the
                // real adapter destroys the page.
                mAdapter.destroyItem(container, toRealPosition(mCachedItems.keyAt(i)), mCachedItems.valueAt(i));
            }
            mCachedItems.clear();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mAdapter.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mAdapter.getPageTitle(toRealPosition(position));
        }

        @Override
        public float getPageWidth(int position) {
            return mAdapter.getPageWidth(toRealPosition(position));
        }

        @Override
        public Parcelable saveState() {
            // Only the real adapter's state is saved; the wrapper's cache is not part of it.
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }
    }
}
