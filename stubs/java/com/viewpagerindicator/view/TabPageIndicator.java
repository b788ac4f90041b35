// Stand-in for the ViewPagerIndicator fork's com.viewpagerindicator.view.TabPageIndicator (not
// served by any registry here): a horizontally scrolling row of tabs, one per page of the
// ViewPager's adapter, titled by the adapter's TitleProvider (or its page titles). A tap selects
// the page; the selected tab is bold and underlined and scrolled into view; the pager's page
// events are forwarded to the listener set with setOnPageChangeListener. The tabs are rebuilt
// when the pager gets another adapter or the adapter's data changes.
package com.viewpagerindicator.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView {

    private final LinearLayout mTabLayout;
    private final Paint mUnderlinePaint = new Paint();
    private final PagerEvents mPagerEvents = new PagerEvents();
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    private ViewPager mViewPager;
    private PagerAdapter mObservedAdapter;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;

    public TabPageIndicator(final Context context) {
        this(context, null);
    }

    public TabPageIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TypedValue accent = new TypedValue();
        mUnderlinePaint.setColor(context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xFF33B5E5);
    }

    public void setViewPager(final ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPagerEvents);
            mViewPager.removeOnAdapterChangeListener(mPagerEvents);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPagerEvents);
        mViewPager.addOnAdapterChangeListener(mPagerEvents);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(final int item) {
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    /**
     * Rebuilds the tabs from the pager's current adapter.
     */
    public void notifyDataSetChanged() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter != mObservedAdapter) {
            if (mObservedAdapter != null) {
                mObservedAdapter.unregisterDataSetObserver(mAdapterObserver);
            }
            mObservedAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(mAdapterObserver);
            }
        }
        mTabLayout.removeAllViews();
        final int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            mTabLayout.addView(newTab(adapter, i), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(mViewPager.getCurrentItem());
        requestLayout();
    }

    private TextView newTab(final PagerAdapter adapter, final int position) {
        String title;
        String badge = null;
        if (adapter instanceof TitleProvider) {
            title = ((TitleProvider) adapter).getTitle(position);
            badge = ((TitleProvider) adapter).getBadge(position);
        } else {
            title = adapter.getPageTitle(position) != null ? adapter.getPageTitle(position).toString() : "";
        }
        if (!TextUtils.isEmpty(badge) && !"0".equals(badge)) {
            title = title + " (" + badge + ")";
        }
        final TextView tab = new TextView(getContext());
        final int padH = dp(16);
        final int padV = dp(12);
        tab.setPadding(padH, padV, padH, padV);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setText(title);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                mViewPager.setCurrentItem(position);
            }
        });
        return tab;
    }

    private void selectTab(final int index) {
        mSelectedIndex = index;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            final TextView tab = (TextView) mTabLayout.getChildAt(i);
            final boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        final View selectedTab = mTabLayout.getChildAt(index);
        if (selectedTab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        final View selectedTab = mTabLayout.getChildAt(mSelectedIndex);
        if (selectedTab != null) {
            canvas.drawRect(selectedTab.getLeft(), getHeight() - dp(3), selectedTab.getRight(), getHeight(), mUnderlinePaint);
        }
    }

    private int dp(final int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class PagerEvents implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            if (mListener != null) {
                mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(final int position) {
            selectTab(position);
            if (mListener != null) {
                mListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onAdapterChanged(@NonNull final ViewPager viewPager, @Nullable final PagerAdapter oldAdapter,
                                     @Nullable final PagerAdapter newAdapter) {
            notifyDataSetChanged();
        }
    }
}
