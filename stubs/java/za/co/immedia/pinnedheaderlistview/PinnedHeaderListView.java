// Stand-in for PinnedHeaderListView's za.co.immedia.pinnedheaderlistview.PinnedHeaderListView (not
// served by any registry here): a ListView over a SectionedBaseAdapter that keeps the header of
// the first visible row's section drawn over the top of the list; the next section's header
// pushes it up as it arrives. Taps on item rows reach OnItemClickListener.onItemClick with the
// section and the position in it; taps on a header row, or on the pinned header, reach
// onSectionClick.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    /**
     * Splits the list's item clicks into item and section clicks.
     */
    public abstract static class OnItemClickListener implements AdapterView.OnItemClickListener {

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);

        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int rawPosition, final long id) {
            ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
            int position = rawPosition;
            if (adapter instanceof HeaderViewListAdapter) {
                position -= ((HeaderViewListAdapter) adapter).getHeadersCount();
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (!(adapter instanceof SectionedBaseAdapter) || position < 0 || position >= adapter.getCount()) {
                return;
            }
            final SectionedBaseAdapter sectionedAdapter = (SectionedBaseAdapter) adapter;
            final int section = sectionedAdapter.getSectionForPosition(position);
            final int positionInSection = sectionedAdapter.getPositionInSectionForPosition(position);
            if (positionInSection < 0) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, positionInSection, id);
            }
        }
    }

    private SectionedBaseAdapter mSectionedAdapter;
    private OnItemClickListener mSectionedClickListener;
    private View mPinnedHeader;
    private int mPinnedSection = -1;
    private int mPinnedHeaderTop;
    private final int mTouchSlop;
    private boolean mTouchOnPinnedHeader;
    private float mTouchDownX;
    private float mTouchDownY;

    public PinnedHeaderListView(final Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedHeaderListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        mSectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        mPinnedHeader = null;
        mPinnedSection = -1;
        super.setAdapter(adapter);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mSectionedClickListener = listener;
        super.setOnItemClickListener(listener);
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        final int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (mSectionedAdapter == null || getChildCount() == 0 || first < 0 || first >= mSectionedAdapter.getCount()) {
            mPinnedHeader = null;
            return;
        }
        final int section = mSectionedAdapter.getSectionForPosition(first);
        mPinnedHeader = mSectionedAdapter.getSectionHeaderView(section, mPinnedHeader, this);
        mPinnedSection = section;
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final ViewGroup.LayoutParams params = mPinnedHeader.getLayoutParams();
        final int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        mPinnedHeader.layout(0, 0, mPinnedHeader.getMeasuredWidth(), mPinnedHeader.getMeasuredHeight());

        // The next section's header row pushes the pinned one up once it reaches it.
        final int headerHeight = mPinnedHeader.getMeasuredHeight();
        mPinnedHeaderTop = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (first + i < mSectionedAdapter.getCount() && mSectionedAdapter.isSectionHeader(first + i)) {
                final int nextHeaderTop = getChildAt(i).getTop();
                if (nextHeaderTop < headerHeight) {
                    mPinnedHeaderTop = nextHeaderTop - headerHeight;
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), mPinnedHeaderTop);
        canvas.clipRect(0, 0, width, headerHeight);
        mPinnedHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * A tap on the pinned header is a click on its section (and not on the row drawn under it);
     * a touch that moves further scrolls the list as usual.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = event.getX();
                mTouchDownY = event.getY();
                mTouchOnPinnedHeader = mPinnedHeader != null && event.getY() >= mPinnedHeaderTop
                        && event.getY() < mPinnedHeaderTop + mPinnedHeader.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mTouchDownX) > mTouchSlop || Math.abs(event.getY() - mTouchDownY) > mTouchSlop) {
                    mTouchOnPinnedHeader = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchOnPinnedHeader) {
                    mTouchOnPinnedHeader = false;
                    final MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (mSectionedClickListener != null) {
                        mSectionedClickListener.onSectionClick(this, mPinnedHeader, mPinnedSection, mPinnedSection);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
