/*
 * Hosts the disable-alerts layout. On every resume it turns off the drawer indicator, sets the
 * toolbar title and clears the navigation icon, so these settings apply again whenever the screen
 * returns to the foreground.
 */
package br.com.obnelia.cotacoes.view.mywallet;

import android.os.Bundle;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.base.UOLBaseActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;

public class MyWalletDisableAlertsActivity extends UOLBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet_disable_alerts_activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(false);
        }

        UtilsToolbar.setTitle(this, getResources().getString(R.string.my_wallet_disable_alerts_activity_title));
        UtilsToolbar.setNavigationIcon(this, null);
    }
}
