/*
 * Hosts the home screen layout and adds one toolbar action that asks the rest of the app to
 * reload. Selecting that action sends a global broadcast, which LivePhoneFragment listens for, and
 * then sends a metrics track. Each onResume clears the toolbar title and sets the home logo.
 */
package br.com.obnelia.cotacoes.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.tracks.HomeUpdateActionMetricsTrack;
import br.com.obnelia.cotacoes.view.base.UOLBaseActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

/**
 * The Stock {@link android.app.Activity}.
 */
public class MainActivity extends UOLBaseActivity {
    private static final String LOG_TAG = "MainActivity";

    /**
     * Item id used when the reload action is added and matched again when an item is selected.
     */
    private static final int ACTION_ITEM_RELOAD = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            MenuItem itemReload = menu.add(Menu.NONE, ACTION_ITEM_RELOAD, Menu.NONE, getString(R.string.action_reload));
            MenuItemCompat.setShowAsAction(itemReload, MenuItem.SHOW_AS_ACTION_ALWAYS);
            itemReload.setIcon(R.drawable.ic_action_reload);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        int id = item.getItemId();
        // Returning true for the reload id marks the event as handled. Every other id is passed to
        // the superclass.
        if (id == ACTION_ITEM_RELOAD) {
            reloadClick();
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        UtilsToolbar.setTitle(this, null);
        UtilsToolbar.setLogo(this, R.drawable.ic_home_logo);
    }

    private void reloadClick() {
        // The action string must match the IntentFilter registered in LivePhoneFragment.onCreate
        // exactly, or that fragment never reloads.
        sendBroadcast(new Intent("br.com.obnelia.cotacoes.view.MainActivity.INTENT_RELOAD_HOME"));

        //Send metrics track for update action.
        HomeUpdateActionMetricsTrack track = new HomeUpdateActionMetricsTrack();
        UOLMetricsTrackerManager.getInstance().sendTrack(track);
    }
}
