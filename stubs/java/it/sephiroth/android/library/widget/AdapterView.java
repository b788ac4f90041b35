// Stand-in for HListView's it.sephiroth.android.library.widget.AdapterView (not served by any
// registry here): a view whose children come from an Adapter, with an item click listener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public abstract class AdapterView<T extends Adapter> extends FrameLayout {

    public interface OnItemClickListener {

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener mOnItemClickListener;

    public AdapterView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Tells the listener that the item view at this position was clicked.
     *
     * @return true when there was a listener
     */
    public boolean performItemClick(final View view, final int position, final long id) {
        // Unlike HListView's AdapterView, no click sound is played and no accessibility click
        // event is sent here.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }
}
