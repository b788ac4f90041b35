// Stand-in for HListView's it.sephiroth.android.library.widget.HListView (not served by any
// registry here): a horizontal list. It lays all of the adapter's item views out in one
// horizontally scrolling row (rebuilt, reusing views of the same type, whenever the adapter's
// data changes); a tap on an item reaches the OnItemClickListener with its position and id.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout mRow;
    private final List<Integer> mRowViewTypes = new ArrayList<>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    private ListAdapter mAdapter;

    public HListView(final Context context) {
        this(context, null);
    }

    public HListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(mRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillRow();
    }

    /**
     * Puts one view per adapter item in the row; the old view at a position is handed back to
     * the adapter for reuse when its view type matches.
     */
    private void fillRow() {
        final List<View> oldViews = new ArrayList<>();
        for (int i = 0; i < mRow.getChildCount(); i++) {
            oldViews.add(mRow.getChildAt(i));
        }
        final List<Integer> oldTypes = new ArrayList<>(mRowViewTypes);
        mRow.removeAllViews();
        mRowViewTypes.clear();
        final int count = mAdapter != null ? mAdapter.getCount() : 0;
        // Every item gets a view at once, whereas HListView, like ListView, makes views only for
        // the visible items and recycles the rest.
        for (int i = 0; i < count; i++) {
            final int type = mAdapter.getItemViewType(i);
            final View convertView = i < oldViews.size() && oldTypes.get(i) == type ? oldViews.get(i) : null;
            final View view = mAdapter.getView(i, convertView, mRow);
            final int position = i;
            // The tap is caught by a click listener on the item view, replacing any the adapter
            // set, whereas HListView detects item taps in its own touch handling.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mAdapter != null && position < mAdapter.getCount()) {
                        performItemClick(v, position, mAdapter.getItemId(position));
                    }
                }
            });
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            mRow.addView(view, params);
            mRowViewTypes.add(type);
        }
    }
}
