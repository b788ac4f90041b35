// Stand-in for MPAndroidChart 2.0's com.github.mikephil.charting.charts.LineChart (not served by
// any registry here): a view that draws the lines of its LineData inside a content rect framed by
// the value labels (left/right YAxis), the x labels (XAxis, bottom) and the legend, with an
// optional x-reveal animation. A touch selects the entry at the touched x index (the nearest data
// set to the finger), draws the MarkerView there and tells the OnChartValueSelectedListener; a tap
// on the selected index clears the selection. Both value axes share one range, computed from all
// data sets. There is no zooming.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;
import java.util.Locale;

public class LineChart extends View implements LineDataProvider {

    private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);
    private static final int HIGHLIGHT_COLOR = Color.rgb(255, 187, 115);

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private final RectF mContentRect = new RectF();
    private final Transformer mTransformer = new Transformer(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mDensity;
    private final int mTouchSlop;

    private LineData mData;
    private MarkerView mMarkerView;
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight mHighlight;
    /**
     * Empty by default in this stub, so no description is drawn until one is set; the library
     * starts with the text "Description".
     */
    private String mDescription = "";
    private boolean mDrawGridBackground = true;
    private boolean mTouchEnabled = true;
    private boolean mHighlightEnabled = true;
    private boolean mDrawBorders;
    private float mBorderWidth = 1f;
    private float mYChartMin;
    private float mYChartMax;
    private float mPhaseX = 1f;
    private ValueAnimator mAnimator;
    private float mTouchDownX;
    private boolean mDragging;

    public LineChart(final Context context) {
        this(context, null);
    }

    public LineChart(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    //============================================================================================//
    //                                        Settings                                            //
    //============================================================================================//

    public void setDescription(final String description) {
        mDescription = description;
        invalidate();
    }

    public void setDrawGridBackground(final boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    public void setTouchEnabled(final boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * There is no zooming in this chart, so zoom gestures stay off whatever is passed here and in
     * setPinchZoom / setDoubleTapToZoomEnabled.
     */
    public void setScaleEnabled(final boolean enabled) {
    }

    public void setPinchZoom(final boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(final boolean enabled) {
    }

    /**
     * Turns the chart's own highlight lines (through the selected point) on or off; the marker
     * view is drawn either way.
     */
    public void setHighlightEnabled(final boolean enabled) {
        mHighlightEnabled = enabled;
        invalidate();
    }

    public void setDrawBorders(final boolean enabled) {
        mDrawBorders = enabled;
        invalidate();
    }

    /**
     * @param width border width in dp
     */
    public void setBorderWidth(final float width) {
        mBorderWidth = width;
        invalidate();
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarkerView(final MarkerView markerView) {
        mMarkerView = markerView;
    }

    public MarkerView getMarkerView() {
        return mMarkerView;
    }

    public void setOnChartValueSelectedListener(final OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /**
     * Reveals the lines from left to right over the given time.
     */
    public void animateX(final int durationMillis, final Easing.EasingOption easing) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.setInterpolator(easing);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    //============================================================================================//
    //                                          Data                                              //
    //============================================================================================//

    public void setData(final LineData data) {
        mData = data;
        mHighlight = null;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return mData;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    /**
     * Removes the data and the selection; the chart then draws only its background.
     */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /**
     * Recomputes the value range and the axis labels from the data sets' current ranges.
     */
    public void notifyDataSetChanged() {
        if (mData == null) {
            invalidate();
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            final LineDataSet set = mData.getDataSetByIndex(i);
            if (set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        if ((mAxisLeft.isEnabled() && mAxisLeft.isStartAtZero()) || (mAxisRight.isEnabled() && mAxisRight.isStartAtZero())) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        if (min == max) {
            min -= 1f;
            max += 1f;
        }
        mYChartMin = min;
        mYChartMax = max;
        mAxisLeft.computeEntries(min, max);
        mAxisRight.computeEntries(min, max);
        calculateOffsets();
        invalidate();
    }

    /**
     * Selects the entry of the data set at this x index, as a touch would, without telling the
     * listener. An index outside the data clears the selection.
     */
    public void highlightValue(final int xIndex, final int dataSetIndex) {
        if (mData == null || xIndex < 0 || xIndex >= mData.getXValCount()
                || mData.getDataSetByIndex(dataSetIndex) == null) {
            mHighlight = null;
        } else {
            mHighlight = new Highlight(xIndex, dataSetIndex);
        }
        invalidate();
    }

    //============================================================================================//
    //                                    LineDataProvider                                        //
    //============================================================================================//

    @Override
    public RectF getContentRect() {
        return mContentRect;
    }

    @Override
    public float getYChartMax() {
        return mYChartMax;
    }

    @Override
    public float getYChartMin() {
        return mYChartMin;
    }

    @Override
    public Transformer getTransformer(final YAxis.AxisDependency axis) {
        // The axis argument is ignored: both sides map through one Transformer over one shared
        // range, unlike the library, which keeps a transformer for each axis.
        return mTransformer;
    }

    //============================================================================================//
    //                                        Drawing                                             //
    //============================================================================================//

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateOffsets();
    }

    /**
     * Leaves room around the content rect for the enabled value labels, the x labels and the
     * legend.
     */
    private void calculateOffsets() {
        final float pad = 8 * mDensity;
        float left = pad;
        float right = pad;
        float bottom = pad;
        if (mAxisLeft.isEnabled()) {
            left += maxLabelWidth(mAxisLeft) + pad;
        }
        if (mAxisRight.isEnabled()) {
            right += maxLabelWidth(mAxisRight) + pad;
        }
        if (mXAxis.isEnabled()) {
            applyTextStyle(mXAxis);
            bottom += textHeight() + pad;
        }
        if (mLegend.isEnabled()) {
            applyLegendTextStyle();
            bottom += textHeight() + pad;
        }
        mContentRect.set(getPaddingLeft() + left, getPaddingTop() + pad,
                getWidth() - getPaddingRight() - right, getHeight() - getPaddingBottom() - bottom);
    }

    private float maxLabelWidth(final YAxis axis) {
        applyTextStyle(axis);
        float width = 0f;
        for (int i = 0; i < axis.mEntries.length; i++) {
            width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(i)));
        }
        return width;
    }

    private void applyTextStyle(final AxisBase axis) {
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextSize(axis.getTextSize() * mDensity);
        mTextPaint.setTypeface(axis.getTypeface());
    }

    private void applyLegendTextStyle() {
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(9 * mDensity);
        mTextPaint.setTypeface(null);
    }

    private float textHeight() {
        final Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /**
     * The highest x index drawn at the current animation phase.
     */
    private float maxVisibleXIndex() {
        return (mData.getXValCount() - 1) * mPhaseX;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing but the view's own background; the library writes
        // its no-data text in the middle of the chart.
        if (mData == null) {
            return;
        }
        calculateOffsets();
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(mContentRect, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, mContentRect.left);
        drawYAxis(canvas, mAxisRight, mContentRect.right);
        drawXAxis(canvas);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth * mDensity);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mContentRect, mPaint);
        }
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            drawDataSet(canvas, mData.getDataSetByIndex(i));
        }
        drawLegend(canvas);
        drawDescription(canvas);
        drawHighlight(canvas);
    }

    private void drawYAxis(final Canvas canvas, final YAxis axis, final float axisX) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        final float[] pts = new float[2];
        for (int i = 0; i < axis.mEntries.length; i++) {
            pts[0] = 0;
            pts[1] = axis.mEntries[i];
            mTransformer.pointValuesToPixel(pts);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(mContentRect.left, pts[1], mContentRect.right, pts[1], mPaint);
            }
            applyTextStyle(axis);
            final String label = axis.getFormattedLabel(i);
            final float baseline = pts[1] + textHeight() / 2 - mTextPaint.getFontMetrics().descent;
            final float pad = 8 * mDensity;
            if (axis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, axisX - pad, baseline, mTextPaint);
            } else {
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, axisX + pad, baseline, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(axis.getAxisLineColor());
            canvas.drawLine(axisX, mContentRect.top, axisX, mContentRect.bottom, mPaint);
        }
    }

    /**
     * Draws every step-th x label, the step chosen so that labels do not overlap.
     */
    private void drawXAxis(final Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        final List<String> labels = mData.getXVals();
        applyTextStyle(mXAxis);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float maxWidth = 0f;
        for (String label : labels) {
            maxWidth = Math.max(maxWidth, mTextPaint.measureText(label));
        }
        final int count = labels.size();
        final float slot = count > 1 ? mContentRect.width() / (count - 1) : mContentRect.width();
        final int step = slot > 0 ? Math.max(1, (int) Math.ceil((maxWidth + 8 * mDensity) / slot)) : count;
        final float baseline = mContentRect.bottom + 8 * mDensity - mTextPaint.getFontMetrics().ascent;
        final float[] pts = new float[2];
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        for (int i = 0; i < count; i += step) {
            pts[0] = i;
            pts[1] = mYChartMin;
            mTransformer.pointValuesToPixel(pts);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(pts[0], mContentRect.top, pts[0], mContentRect.bottom, mPaint);
            }
            final String label = labels.get(i);
            final float width = mTextPaint.measureText(label);
            float x = pts[0] - width / 2;
            if (mXAxis.isAvoidFirstLastClippingEnabled() && (i == 0 || i + step >= count)) {
                x = Math.max(getPaddingLeft(), Math.min(x, getWidth() - getPaddingRight() - width));
            }
            canvas.drawText(label, x, baseline, mTextPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(mContentRect.left, mContentRect.bottom, mContentRect.right, mContentRect.bottom, mPaint);
        }
    }

    private void drawDataSet(final Canvas canvas, final LineDataSet set) {
        final float maxX = maxVisibleXIndex();
        final List<Entry> entries = set.getYVals();
        final float[] pts = new float[2];
        mPath.reset();
        float firstX = 0f;
        float lastX = 0f;
        int drawn = 0;
        for (Entry entry : entries) {
            if (entry.getXIndex() > maxX) {
                break;
            }
            pts[0] = entry.getXIndex();
            pts[1] = entry.getVal();
            mTransformer.pointValuesToPixel(pts);
            if (drawn == 0) {
                mPath.moveTo(pts[0], pts[1]);
                firstX = pts[0];
            } else {
                mPath.lineTo(pts[0], pts[1]);
            }
            lastX = pts[0];
            drawn++;
        }
        if (drawn == 0) {
            return;
        }
        if (set.isDrawFilledEnabled() && drawn > 1) {
            final Path fill = new Path(mPath);
            fill.lineTo(lastX, mContentRect.bottom);
            fill.lineTo(firstX, mContentRect.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            // The fill takes the line's own colour here; the library fills with the data set's
            // separate fill colour.
            mPaint.setColor(set.getColor());
            mPaint.setAlpha(85);
            canvas.drawPath(fill, mPaint);
            mPaint.setAlpha(255);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
        canvas.drawPath(mPath, mPaint);

        final boolean drawCircles = set.getCircleSize() > 0;
        final boolean drawValues = set.isDrawValuesEnabled() && set.getValueTextSize() > 0;
        if (drawCircles || drawValues) {
            mTextPaint.setColor(set.getColor());
            mTextPaint.setTextSize(set.getValueTextSize() * mDensity);
            mTextPaint.setTypeface(set.getValueTypeface());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            final float radius = set.getCircleSize() * mDensity;
            for (int i = 0; i < drawn; i++) {
                final Entry entry = entries.get(i);
                pts[0] = entry.getXIndex();
                pts[1] = entry.getVal();
                mTransformer.pointValuesToPixel(pts);
                if (drawCircles) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(pts[0], pts[1], radius, mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(pts[0], pts[1], radius / 2, mPaint);
                    }
                }
                if (drawValues) {
                    canvas.drawText(String.format(Locale.getDefault(), "%.2f", entry.getVal()),
                            pts[0], pts[1] - radius - 4 * mDensity, mTextPaint);
                }
            }
        }
    }

    /**
     * One line-shaped key in the set's colour and the set's label per data set, in a row.
     */
    private void drawLegend(final Canvas canvas) {
        // Only BELOW_CHART_LEFT is drawn, and only the LINE form gets a key mark; the library also
        // draws legends at its other positions and draws square and circle forms.
        if (!mLegend.isEnabled() || mLegend.getPosition() != Legend.LegendPosition.BELOW_CHART_LEFT) {
            return;
        }
        applyLegendTextStyle();
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        final float formSize = 8 * mDensity;
        final float centerY = getHeight() - getPaddingBottom() - 8 * mDensity - textHeight() / 2;
        final float baseline = centerY + textHeight() / 2 - mTextPaint.getFontMetrics().descent;
        float x = mContentRect.left;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            final LineDataSet set = mData.getDataSetByIndex(i);
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(3 * mDensity);
                mPaint.setColor(set.getColor());
                canvas.drawLine(x, centerY, x + formSize, centerY, mPaint);
            }
            x += formSize + 4 * mDensity;
            if (set.getLabel() != null) {
                canvas.drawText(set.getLabel(), x, baseline, mTextPaint);
                x += mTextPaint.measureText(set.getLabel());
            }
            x += 12 * mDensity;
        }
    }

    private void drawDescription(final Canvas canvas) {
        if (TextUtils.isEmpty(mDescription)) {
            return;
        }
        applyLegendTextStyle();
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription, getWidth() - getPaddingRight() - 8 * mDensity,
                getHeight() - getPaddingBottom() - 8 * mDensity, mTextPaint);
    }

    private void drawHighlight(final Canvas canvas) {
        if (mHighlight == null) {
            return;
        }
        final LineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        final Entry entry = set != null ? set.getEntryForXIndex(mHighlight.getXIndex()) : null;
        if (entry == null || entry.getXIndex() > maxVisibleXIndex()) {
            return;
        }
        final float[] pts = {entry.getXIndex(), entry.getVal()};
        mTransformer.pointValuesToPixel(pts);
        if (mHighlightEnabled) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mDensity);
            mPaint.setColor(HIGHLIGHT_COLOR);
            canvas.drawLine(pts[0], mContentRect.top, pts[0], mContentRect.bottom, mPaint);
            canvas.drawLine(mContentRect.left, pts[1], mContentRect.right, pts[1], mPaint);
        }
        if (mMarkerView != null) {
            mMarkerView.refreshContent(entry, mHighlight.getDataSetIndex());
            final int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mMarkerView.measure(unspecified, unspecified);
            mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
            mMarkerView.draw(canvas, pts[0], pts[1]);
        }
    }

    //============================================================================================//
    //                                         Touch                                              //
    //============================================================================================//

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = event.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || Math.abs(event.getX() - mTouchDownX) > mTouchSlop) {
                    mDragging = true;
                    final Highlight highlight = getHighlightByTouchPoint(event.getX(), event.getY());
                    if (!isSelected(highlight) && (highlight != null || mHighlight != null)) {
                        highlightTouch(highlight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    final Highlight highlight = getHighlightByTouchPoint(event.getX(), event.getY());
                    // A tap on the value already selected clears the selection.
                    highlightTouch(isSelected(highlight) ? null : highlight);
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isSelected(final Highlight highlight) {
        return highlight != null && mHighlight != null && highlight.getXIndex() == mHighlight.getXIndex()
                && highlight.getDataSetIndex() == mHighlight.getDataSetIndex();
    }

    /**
     * Among the data sets' entries at the touched x index, the one drawn nearest to the finger;
     * null for a touch beside the content rect or at an index no set has an entry for.
     */
    public Highlight getHighlightByTouchPoint(final float x, final float y) {
        if (mData == null || mData.getXValCount() == 0 || x < mContentRect.left || x > mContentRect.right) {
            return null;
        }
        final int xRange = mData.getXValCount() - 1;
        final int xIndex = xRange > 0 ? Math.round((x - mContentRect.left) / mContentRect.width() * xRange) : 0;
        Highlight found = null;
        float bestDistance = Float.MAX_VALUE;
        final float[] pts = new float[2];
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            final Entry entry = mData.getDataSetByIndex(i).getEntryForXIndex(xIndex);
            if (entry != null) {
                pts[0] = entry.getXIndex();
                pts[1] = entry.getVal();
                mTransformer.pointValuesToPixel(pts);
                final float distance = Math.abs(pts[1] - y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    found = new Highlight(entry.getXIndex(), i);
                }
            }
        }
        return found;
    }

    /**
     * Selects the value of this highlight and tells the listener (onValueSelected), or, for null
     * or a highlight with no entry, clears the selection (onNothingSelected).
     */
    public void highlightTouch(final Highlight highlight) {
        final LineDataSet set = highlight != null && mData != null ? mData.getDataSetByIndex(highlight.getDataSetIndex()) : null;
        final Entry entry = set != null ? set.getEntryForXIndex(highlight.getXIndex()) : null;
        if (entry == null) {
            mHighlight = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mHighlight = highlight;
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(entry, highlight.getDataSetIndex(), highlight);
            }
        }
        invalidate();
    }
}
