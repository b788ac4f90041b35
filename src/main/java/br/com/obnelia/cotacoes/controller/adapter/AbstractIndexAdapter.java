/*
 * Base RecyclerView adapter for index lists whose rows sit under sticky headers.
 * IndexHeaderTouchListener intercepts a tap on a header, findHeaderColumnUnder finds the column
 * under it, and changeIndexInfo advances that column's option in mCurrentIndexInfo and redraws
 * everything. Subclasses read getCurrentIndexInfo while binding rows, so rows and headers always
 * show the same option. HeaderInvalidatorDataObserver must be registered for the decoration's
 * cached headers to be rebound after a change. Row selection is kept by the base adapter; in
 * single click mode a click also makes that row the only selected one.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.tools.base.controller.AbstractSelectableRecyclerViewListAdapter;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Base adapter of the index lists (stocks, stock markets, exchange rates, details history and
 * intraday, wallet). Rows sit under sticky headers whose columns can be switched between value
 * options with a tap (see {@link IndexHeaderTouchListener}); the option chosen for each column is
 * kept here and read by the subclasses when binding the rows.
 *
 * @param <T> the bean of a row
 * @param <E> the enum of the column value options
 */
public abstract class AbstractIndexAdapter<T, E extends Enum<E>>
        extends AbstractSelectableRecyclerViewListAdapter<T, BaseIndexViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Header column layouts (the tap area and the key of the chosen option) and, at the same
     * index, the text view that shows the option name.
     */
    private final int[] mHeaderColumnLayoutIds;
    /**
     * Must be at least as long as mHeaderColumnLayoutIds, because onBindHeaderViewHolder reads
     * both arrays with the same index and a shorter array here throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int[] mHeaderColumnTextIds;

    /**
     * Whether the rows created by the default onCreateViewHolder take clicks.
     */
    private final boolean mItemsAreClickable;

    /**
     * Option chosen for each header column, keyed by the column layout id. A column that was never
     * switched shows its first option.
     */
    private final SparseArray<E> mCurrentIndexInfo = new SparseArray<>();

    /**
     * When on (tablets), a click also selects the clicked row, and only that row.
     */
    private boolean mSingleClickMode;

    /**
     * Optional; when null a click still drives single click selection, and a long click does
     * nothing.
     */
    private BaseIndexViewHolder.IndexAdapterClickListener mIndexItemClickListener;
    private BaseIndexViewHolder.IndexAdapterLongClickListener mIndexItemLongClickListener;

    /**
     * One instance of each listener is given to every row holder in onBindViewHolder, so rows
     * share them and are told apart only by the position passed in.
     */
    private final ItemClickListener mItemClickListener = new ItemClickListener();
    private final ItemLongClickListener mItemLongClickListener = new ItemLongClickListener();

    public AbstractIndexAdapter() {
        // Default setup: a single header column, the max layout with its text, and clickable rows.
        this(new int[]{R.id.index_list_header_max_layout}, new int[]{R.id.index_list_header_max}, true);
    }

    public AbstractIndexAdapter(int[] headerColumnLayoutIds, int[] headerColumnTextIds, boolean itemsAreClickable) {
        super();

        mHeaderColumnLayoutIds = headerColumnLayoutIds;
        mHeaderColumnTextIds = headerColumnTextIds;
        mItemsAreClickable = itemsAreClickable;
    }

    /* Columns ----------------------------------------------------------------------------------- */

    /**
     * Options a header column cycles through, in order.
     */
    protected abstract E[] getIndexInfoOptions(int columnLayoutId);

    /**
     * Label of an option, shown in the header column.
     */
    protected abstract String getIndexInfoName(E indexInfo, Resources resources);

    /**
     * Whether a tap on the header switches the column options now.
     */
    protected abstract boolean canChangeIndexInfo();

    /**
     * Title of the header group of a row, or null for none.
     */
    protected abstract String getGroupName(int position, Resources resources);

    protected int getHeaderLayoutResId() {
        return R.layout.index_list_header;
    }

    protected int getRowLayoutResId() {
        return R.layout.index_list_item;
    }

    /**
     * @return the option shown now by the header column, or null if the column has no options.
     */
    protected E getCurrentIndexInfo(int columnLayoutId) {
        // A SparseArray miss returns null, so a column that was never switched falls back to its
        // first option on every read.
        E current = mCurrentIndexInfo.get(columnLayoutId);

        if (current == null) {
            E[] options = getIndexInfoOptions(columnLayoutId);

            if (options != null && options.length > 0) {
                current = options[0];
            }
        }

        return current;
    }

    /**
     * Moves the column to its next option, back to the first after the last one.
     */
    private void changeIndexInfo(int columnLayoutId) {
        E[] options = getIndexInfoOptions(columnLayoutId);

        // A column with no options is left untouched and nothing is redrawn.
        if (options != null && options.length > 0) {
            E current = getCurrentIndexInfo(columnLayoutId);
            int next = 0;

            // Example with options {A, B, C}: current C is found at i = 2 and next = 3 % 3 = 0, so
            // A is stored. If the current option is missing from the array, next stays 0 and the
            // column restarts at its first option.
            for (int i = 0; i < options.length; i++) {
                if (options[i] == current) {
                    next = (i + 1) % options.length;
                    break;
                }
            }

            mCurrentIndexInfo.put(columnLayoutId, options[next]);
            // Rebinds every row and, when HeaderInvalidatorDataObserver is registered, every
            // cached header, so all of them show the new option.
            notifyDataSetChanged();
        }
    }

    /* Items ------------------------------------------------------------------------------------- */

    /**
     * @return the item at the position, or null for a position out of the list (the fragments and
     * the header/footer checks ask for positions of lists that may be empty).
     */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < getItemCount() ? super.getItem(position) : null;
    }

    /**
     * @return the position of the first item equal to the given one, or -1.
     */
    public int getFirstItemPosition(T item) {
        // indexOf compares with equals, so the bean's equals decides which item matches; -1 when
        // nothing matches.
        return getItems().indexOf(item);
    }

    /* Selection --------------------------------------------------------------------------------- */

    public void setSingleClickMode(boolean singleClickMode) {
        mSingleClickMode = singleClickMode;
    }

    /**
     * Leaves the item at the position as the only one selected. A position out of the list only
     * clears the selection.
     */
    public void selectSingleItem(int position) {
        // The selection is cleared first so that at most one item stays selected.
        clearSelection();

        if (position >= 0 && position < getItemCount()) {
            selectItem(position);
        }

        // The whole list is redrawn because the row that lost its selection can be anywhere.
        notifyDataSetChanged();
    }

    public void deselectItem(int position) {
        // Checking first makes this a no-op for an unselected item, which a plain toggle would
        // select.
        if (isItemSelected(position)) {
            toggleItemSelection(position);
        }
    }

    /**
     * Toggles the selection of the item with the given id.
     */
    public void toogleSelection(long itemId) {
        // Linear scan by getItemId. Only the first matching position is toggled, and an unknown id
        // changes nothing. Unlike selectSingleItem, it does not redraw the list.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemId(i) == itemId) {
                toggleItemSelection(i);
                break;
            }
        }
    }

    public Set<Long> getSelectedItensIds() {
        return getSelectedIds();
    }

    /**
     * @return the selected items, in list order.
     */
    public List<T> getSelectedItems() {
        List<T> selectedItems = new ArrayList<>();

        // hasSelection lets the common case of no selection skip the scan over the whole list.
        if (hasSelection()) {
            for (int i = 0; i < getItemCount(); i++) {
                if (isItemSelected(i)) {
                    selectedItems.add(getItem(i));
                }
            }
        }

        return selectedItems;
    }

    /**
     * @return the first selected item, or null.
     */
    public T getSelectedItem() {
        List<T> selectedItems = getSelectedItems();

        // The first item in list order, not the first one selected.
        return selectedItems.isEmpty() ? null : selectedItems.get(0);
    }

    /* Listeners --------------------------------------------------------------------------------- */

    public void setIndexItemClickListener(BaseIndexViewHolder.IndexAdapterClickListener listener) {
        mIndexItemClickListener = listener;
    }

    public void setIndexItemLongClickListener(BaseIndexViewHolder.IndexAdapterLongClickListener listener) {
        mIndexItemLongClickListener = listener;
    }

    /* Rows -------------------------------------------------------------------------------------- */

    @Override
    public BaseIndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getRowLayoutResId(), parent, false);

        // Subclasses that override this may return other BaseIndexViewHolder types;
        // onBindViewHolder copes with those through its instanceof check.
        return new IndexViewHolder(view, mItemsAreClickable);
    }

    /**
     * Wires the click listeners and the selection state. It reads no bean, so subclasses can call it
     * for placeholder rows too.
     */
    @Override
    public void onBindViewHolder(BaseIndexViewHolder holder, int position) {
        // Holders are recycled, so the listeners are set again on every bind.
        holder.setClickListener(mItemClickListener);
        holder.setLongClickListener(mItemLongClickListener);
        holder.updateViewIndexOnListeners();

        // Only IndexViewHolder can show the selected state; other holders are bound without it.
        if (holder instanceof IndexViewHolder) {
            ((IndexViewHolder) holder).setViewSelected(isItemSelected(position));
        }
    }

    /* Headers ----------------------------------------------------------------------------------- */

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getHeaderLayoutResId(), parent, false);

        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        View header = holder.itemView;
        Resources resources = header.getResources();

        // The header is rebound for each sticky position, so every column text is refreshed from
        // its current option. A column with no text view, or with no options, keeps whatever it
        // showed before.
        for (int i = 0; i < mHeaderColumnLayoutIds.length; i++) {
            TextView columnText = (TextView) header.findViewById(mHeaderColumnTextIds[i]);
            E indexInfo = getCurrentIndexInfo(mHeaderColumnLayoutIds[i]);

            if (columnText != null && indexInfo != null) {
                columnText.setText(getIndexInfoName(indexInfo, resources));
            }
        }

        TextView groupName = (TextView) header.findViewById(R.id.index_list_header_group_name);

        if (groupName != null) {
            String name = getGroupName(position, resources);

            if (name != null) {
                groupName.setText(name);
                groupName.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so a header without a group title takes no room for
                // it.
                groupName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @return the layout id of the header column under x (in header coordinates), or 0.
     */
    private int findHeaderColumnUnder(View header, float x) {
        // Columns are checked in array order and hidden ones are skipped, so the first visible
        // column that contains x wins.
        for (int columnLayoutId : mHeaderColumnLayoutIds) {
            View column = header.findViewById(columnLayoutId);

            if (column != null && column.getVisibility() == View.VISIBLE) {
                // Left edge of the column relative to the header
                float left = 0;
                View view = column;

                // A view's left is relative to its direct parent, so lefts are summed up to the
                // header. Example: a column at left 40 inside a container at left 200 gives left =
                // 240; with width 80 it takes x in [240, 320).
                while (view != header && view != null) {
                    left += view.getLeft();
                    view = view.getParent() instanceof View ? (View) view.getParent() : null;
                }

                if (x >= left && x < left + column.getWidth()) {
                    return columnLayoutId;
                }
            }
        }

        // 0 means no column was hit, which works because a resource id is never 0.
        return 0;
    }

    /* Inner classes ----------------------------------------------------------------------------- */

    /**
     * Forwards row clicks to the listener; in single click mode the clicked row also becomes the
     * only selected one.
     */
    class ItemClickListener implements BaseIndexViewHolder.IndexAdapterClickListener {

        @Override
        public void onIndexItemClick(int position) {
            // The listener sees the click before the selection changes.
            if (mIndexItemClickListener != null) {
                mIndexItemClickListener.onIndexItemClick(position);
            }

            if (mSingleClickMode) {
                selectSingleItem(position);
            }
        }
    }

    class ItemLongClickListener implements BaseIndexViewHolder.IndexAdapterLongClickListener {

        @Override
        public void onIndexItemLongClick(int position) {
            if (mIndexItemLongClickListener != null) {
                mIndexItemLongClickListener.onIndexItemLongClick(position);
            }
        }
    }

    /**
     * Switches the option of a sticky header column when the column is tapped.
     */
    public class IndexHeaderTouchListener implements RecyclerView.OnItemTouchListener {

        private final RecyclerView mRecyclerView;
        private final StickyRecyclerHeadersDecoration mHeadersDecoration;
        private final GestureDetector mTapDetector;

        /**
         * This is a non-static inner class because it calls the enclosing adapter's
         * canChangeIndexInfo and changeIndexInfo, so it must be created from an adapter instance.
         */
        public IndexHeaderTouchListener(RecyclerView recyclerView, StickyRecyclerHeadersDecoration headersDecoration) {
            mRecyclerView = recyclerView;
            mHeadersDecoration = headersDecoration;
            // Only onSingleTapUp returns true, so the detector reports true for the up event that
            // ends a single tap, not for the down or for drags.
            mTapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        /**
         * A tap on a header is taken from the rows; the column under it moves to its next option.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            if (mTapDetector.onTouchEvent(event)) {
                // The decoration maps the touch point to the adapter position of the sticky header
                // drawn there, or to NO_POSITION.
                int position = mHeadersDecoration.findHeaderPositionUnder((int) event.getX(), (int) event.getY());

                if (position != RecyclerView.NO_POSITION) {
                    if (canChangeIndexInfo()) {
                        View header = mHeadersDecoration.getHeaderView(mRecyclerView, position);
                        // The header is taken to start at the list's left padding, so the tap x is
                        // shifted into header coordinates before the column search.
                        int column = findHeaderColumnUnder(header, event.getX() - mRecyclerView.getPaddingLeft());

                        if (column != 0) {
                            changeIndexInfo(column);
                        }
                    }

                    // A tap on a header is consumed even when the columns cannot change now, so
                    // the row under the header never gets it.
                    return true;
                }
            }

            return false;
        }

        /**
         * Nothing is left to do after interception, because the tap was already handled at its up
         * event.
         */
        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Drops the cached sticky headers on every data change, so they are bound again.
     */
    public static class HeaderInvalidatorDataObserver extends RecyclerView.AdapterDataObserver {

        private final StickyRecyclerHeadersDecoration mHeadersDecoration;

        public HeaderInvalidatorDataObserver(StickyRecyclerHeadersDecoration headersDecoration) {
            mHeadersDecoration = headersDecoration;
        }

        /**
         * Every kind of change invalidates all headers, since any change can move group boundaries
         * or alter the header text.
         */
        @Override
        public void onChanged() {
            mHeadersDecoration.invalidateHeaders();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mHeadersDecoration.invalidateHeaders();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mHeadersDecoration.invalidateHeaders();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mHeadersDecoration.invalidateHeaders();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mHeadersDecoration.invalidateHeaders();
        }
    }
}
