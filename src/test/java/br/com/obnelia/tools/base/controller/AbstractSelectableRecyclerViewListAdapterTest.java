/*
 * Exercises selection in AbstractSelectableRecyclerViewListAdapter through StockGroupAdapter,
 * using three groups with ids 1, 2 and 3. Every count the selection listener receives is recorded
 * in mCounts. The first test covers select, toggle, the selected ids and groups, and a selection
 * that survives a reorder. The second covers clearSelection being called again from inside the
 * listener.
 */
package br.com.obnelia.tools.base.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.obnelia.cotacoes.controller.adapter.StockGroupAdapter;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Selection rules of the selectable adapter, through the wallet groups adapter of the group
 * editing screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractSelectableRecyclerViewListAdapterTest {

    /**
     * The first constructor argument is the id that getSelectedIds reports, for example 3L for
     * mTech.
     */
    private final StockGroupBean mOil = new StockGroupBean(1, "Petróleo", false);
    private final StockGroupBean mBanks = new StockGroupBean(2, "Bancos", false);
    private final StockGroupBean mTech = new StockGroupBean(3, "Tecnologia", false);

    private StockGroupAdapter mAdapter;
    /**
     * Each listener call appends its count, giving the full history of changes; an action that
     * changes nothing adds no entry.
     */
    private final List<Integer> mCounts = new ArrayList<>();

    @Before
    public void setUp() {
        mAdapter = new StockGroupAdapter();
        mAdapter.setItems(Arrays.asList(mOil, mBanks, mTech));
        // The second test replaces this listener with one that also clears.
        mAdapter.setItemSelectionListener(new AbstractSelectableRecyclerViewListAdapter.ItemSelectionListener() {
            @Override
            public void onSelectionChanged(int selectionCount) {
                mCounts.add(selectionCount);
            }
        });
    }

    @Test
    public void selectToggleAndIds() {
        assertFalse(mAdapter.hasSelection());

        // A long press selects; pressing the same group again changes nothing
        mAdapter.selectItem(0);
        mAdapter.selectItem(0);
        // Taps in selection mode toggle
        mAdapter.toggleItemSelection(2);
        mAdapter.toggleItemSelection(0);

        // Trace: selecting 0 gives 1, selecting 0 again gives no call, toggling 2 gives 2, and
        // toggling 0 gives 1.
        assertEquals(Arrays.asList(1, 2, 1), mCounts);
        assertEquals(1, mAdapter.getSelectionCount());
        assertTrue(mAdapter.hasSelection());
        assertFalse(mAdapter.isItemSelected(0));
        assertTrue(mAdapter.isItemSelected(2));
        assertEquals(Collections.singleton(3L), mAdapter.getSelectedIds());
        assertEquals(Collections.singletonList(mTech), mAdapter.getSelectedGroups());

        // The selection follows the group when the list is reloaded in another order
        mAdapter.setItems(Arrays.asList(mTech, mOil, mBanks));
        assertTrue(mAdapter.isItemSelected(0));
        assertFalse(mAdapter.isItemSelected(2));
    }

    @Test
    public void clearSelectionTellsOnceEvenWhenTheListenerClearsAgain() {
        // As the group screen: the listener ends the action mode, whose end clears the selection
        final List<Boolean> nestedClears = new ArrayList<>();
        // Like the setUp listener, but when told the count is 0 it calls clearSelection again and
        // keeps what that returns.
        mAdapter.setItemSelectionListener(new AbstractSelectableRecyclerViewListAdapter.ItemSelectionListener() {
            @Override
            public void onSelectionChanged(int selectionCount) {
                mCounts.add(selectionCount);
                if (selectionCount == 0) {
                    nestedClears.add(mAdapter.clearSelection());
                }
            }
        });
        mAdapter.selectItem(1);
        mAdapter.toggleItemSelection(2);

        // Returns true because two groups were selected; the listener then fires with 0.
        assertTrue(mAdapter.clearSelection());

        assertEquals(Arrays.asList(1, 2, 0), mCounts);
        // The nested clear finds nothing selected, returns false and does not notify again, so
        // mCounts ends at [1, 2, 0].
        assertEquals(Collections.singletonList(false), nestedClears);
        assertEquals(0, mAdapter.getSelectionCount());
        assertTrue(mAdapter.getSelectedGroups().isEmpty());
        // Clearing an empty selection returns false and sends no notification.
        assertFalse(mAdapter.clearSelection());
        assertEquals(3, mCounts.size());
    }
}
