/*
 * Adds selection memory and detail navigation to the home tabs. On tablets the selected row is
 * saved with the instance state and restored only after a screen rotation, so that subclasses can
 * select it again once their data arrives. Rows open details either through a broadcast to the
 * main activity's detail pane or as a new details activity on phones. A broadcast receiver stays
 * registered from onCreate to onDestroy and passes header updates from the details screen to
 * updateItem.
 */
package br.com.obnelia.cotacoes.view.main.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.AbstractIndexAdapter;
import br.com.obnelia.cotacoes.enums.StockDetailTabletType;
import br.com.obnelia.cotacoes.model.bean.StockDetailValuesBean;
import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.cotacoes.view.details.StockDetailsActivity;
import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;

import java.io.Serializable;
import java.util.List;

public abstract class StockBaseFragment extends HomeBaseFragment {
    private static final String EXTRA_SELECTED_ITEM = "StockBaseFragment.EXTRA_SELECTED_ITEM";
    /**
     * Holds a selection restored after rotation until a subclass reads and clears it.
     */
    private Serializable mSelectedItem;

    private final UpdatedReceiver mUpdatedReceiver = new UpdatedReceiver();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored only on an orientation change, so any other re-creation starts without a
        // selection.
        if (savedInstanceState != null && getUOLActivity().hasChangedScreenOrientation()) {
            mSelectedItem = savedInstanceState.getSerializable(EXTRA_SELECTED_ITEM);
        }
        // Registered on the application object, so the unregister in onDestroy must stay paired
        // with this call.
        UOLApplication.getInstance().registerReceiver(mUpdatedReceiver,
                new IntentFilter("br.com.obnelia.cotacoes.view.StockDetailsActivity.INTENT_STOCK_DETAILS_HEADER_UPDATED"));
    }

    @Override
    public void onDestroy() {
        UOLApplication.getInstance().unregisterReceiver(mUpdatedReceiver);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (UtilsDisplay.isTablet() && getAdapter() != null) {
            Object selectedItem = null;
            List list = getAdapter().getSelectedItems();
            if (!list.isEmpty()) {
                selectedItem = list.get(0);
            }
            // The first selected row is saved when it is Serializable; otherwise a restored
            // selection not yet used is saved again, so a second rotation before the data loads
            // does not lose it.
            if (selectedItem instanceof Serializable) {
                outState.putSerializable(EXTRA_SELECTED_ITEM, (Serializable) selectedItem);
            } else if (mSelectedItem != null) {
                outState.putSerializable(EXTRA_SELECTED_ITEM, mSelectedItem);
            }
        }
    }

    public Object getSelectedItem() {
        return mSelectedItem;
    }

    public void clearSelectedItem() {
        mSelectedItem = null;
    }

    public void openTabletDetails(Index bean) {
        Intent intent = new Intent("br.com.obnelia.cotacoes.view.MainActivity.INTENT_ITEM_DETAIL_HOME");
        intent.putExtra("EXTRA_INDEX", bean);
        // The main activity's detail pane receives the row through this broadcast rather than
        // through a direct call.
        getActivity().sendBroadcast(intent);
    }

    protected void showTabletNoInfoDetails() {
        Intent intent = new Intent("br.com.obnelia.cotacoes.view.MainActivity.INTENT_ITEM_DETAIL_HOME");
        // Tells the detail pane to show its no-details state in place of a row.
        intent.putExtra("EXTRA_TYPE", StockDetailTabletType.NO_DETAILS);
        getActivity().sendBroadcast(intent);
    }

    public void openPhoneDetails(Index bean) {
        Intent intent = new Intent(getActivity(), StockDetailsActivity.class);
        intent.putExtra("EXTRA_TITLE", bean.getName());
        intent.putExtra("EXTRA_INDEX", bean);
        intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", MainActivity.class);
        intent.setAction(BaseIntentConstants.INTENT_ACTIVITY_NAVIGATION_FLOW);
        // The details screen gets the title, the row and the parent activity class, and it is
        // started in the navigation flow with a new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getUOLActivity().startActivity(intent);
    }

    protected abstract AbstractIndexAdapter getAdapter();

    /**
     * Does nothing by default, so only tabs that override it react to updates from the details
     * screen.
     */
    protected void updateItem(final StockDetailValuesBean stockDetailValuesBean, final String code) {

    }

    @Override
    protected int getRecycleViewId() {
        return R.id.main_tab_fragment_recycler_view;
    }

    class UpdatedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            StockDetailValuesBean stockDetailValuesBean = (StockDetailValuesBean) intent.getSerializableExtra("br.com.obnelia.cotacoes.view.StockDetailsActivity.EXTRA_STOCK_DETAILS_HEADER_DATA");
            String code = (String) intent.getSerializableExtra("br.com.obnelia.cotacoes.view.StockDetailsActivity.EXTRA_STOCK_DETAILS_HEADER_CODE");
            // The values and the code come straight from the broadcast and are not checked here,
            // so the override must cope with them.
            updateItem(stockDetailValuesBean, code);
        }
    }
}
