// Stand-in for the ViewPagerIndicator fork's com.viewpagerindicator.view.CirclePageIndicator (not
// served by any registry here): a centred row of dots, one per page of the ViewPager's adapter.
// Dots are filled with the page colour and outlined with the stroke colour and width; the current
// page's dot (white) follows the pager as it scrolls.
package com.viewpagerindicator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    private ViewPager mViewPager;
    private int mCurrentPage;
    private float mPageOffset;

    public CirclePageIndicator(final Context context) {
        this(context, null);
    }

    public CirclePageIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setColor(Color.TRANSPARENT);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(Color.GRAY);
        mStrokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(final ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        // There is no adapter check here: a pager without an adapter just draws no dots, whereas
        // the library's indicator throws IllegalStateException.
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        mPageOffset = 0f;
        requestLayout();
        invalidate();
    }

    public void setStrokeColor(final int color) {
        mStrokePaint.setColor(color);
        invalidate();
    }

    public void setPageColor(final int color) {
        mPagePaint.setColor(color);
        invalidate();
    }

    /**
     * @param width outline width in pixels; 0 draws no outline
     */
    public void setStrokeWidth(final float width) {
        mStrokePaint.setStrokeWidth(width);
        invalidate();
    }

    private int getPageCount() {
        return mViewPager != null && mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int count = getPageCount();
        final float diameter = 2 * mRadius + mStrokePaint.getStrokeWidth();
        final int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * diameter + Math.max(0, count - 1) * mRadius);
        final int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + diameter);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        final float spacing = 3 * mRadius;
        final float rowWidth = (count - 1) * spacing;
        final float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            final float cx = left + i * spacing;
            canvas.drawCircle(cx, cy, mRadius, mPagePaint);
            if (mStrokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
            }
        }
        canvas.drawCircle(left + (mCurrentPage + mPageOffset) * spacing, cy, mRadius, mFillPaint);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(final int position) {
        mCurrentPage = position;
        mPageOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }
}
