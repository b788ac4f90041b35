/*
 * Shared base for the live and highlights tablet tabs. It inflates the subclass layout into a UI,
 * picks the list direction from the orientation, and listens for the home reload broadcast, which
 * calls the subclass's loadFragment. The receiver is registered on the application context in
 * onCreate and unregistered in onDestroy, so broadcasts can arrive while the view is gone or the
 * fragment is paused. setAdapter and setRecyclerViewLayoutManager go through mUI, so they need
 * onCreateView to have run first.
 */
package br.com.obnelia.cotacoes.view.main.tabs.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.view.main.tabs.HomeBaseFragment;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.controller.AbstractRecyclerViewListAdapter;

public abstract class LiveLatestNFVBaseFragment extends HomeBaseFragment {

    private UI mUI;

    private final ReloadReceiver mReloadReceiver = new ReloadReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter intentFilter = new IntentFilter("br.com.obnelia.cotacoes.view.MainActivity.INTENT_RELOAD_HOME");
        intentFilter.setPriority(0);
        // Registration happens once per onCreate and is paired with the unregister in onDestroy.
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // these two calls must stay matched.
        UOLSingleton.getInstance().getApplicationContext().registerReceiver(mReloadReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(getLayoutResId(), container, false);
        // A new UI replaces mUI on every view creation. Subclasses call setAdapter after
        // super.onCreateView so the adapter lands on this fresh UI.
        mUI = new UI(view, true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape gives a vertical list and portrait a horizontal strip. This runs after
        // onCreateView, so it sets the manager once the UI exists.
        setRecyclerViewLayoutManager(new LinearLayoutManager(getContext(), isLandscape ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onDestroy() {
        UOLSingleton.getInstance().getApplicationContext().unregisterReceiver(mReloadReceiver);
        super.onDestroy();
    }

    protected void setAdapter(AbstractRecyclerViewListAdapter adapter) {
        mUI.setAdapter(adapter);
    }

    protected void setRecyclerViewLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mUI.setRecyclerViewLayoutManager(layoutManager);
    }

    protected UI getUI() {
        return mUI;
    }

    @Override
    public void moveToStart() {
        /* do nothing */
    }

    @Override
    public boolean verifyScreenCreated() {
        // Nothing in this class clears mUI, so once the first view has been created this stays
        // true.
        return mUI != null;
    }

    protected abstract int getLayoutResId();

    class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through the subclass's loadFragment; LiveFragment ignores it unless resumed.
            loadFragment();
        }
    }
}
