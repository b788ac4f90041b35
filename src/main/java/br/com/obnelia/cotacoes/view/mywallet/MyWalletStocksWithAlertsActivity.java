package br.com.obnelia.cotacoes.view.mywallet;

import android.os.Bundle;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.base.UOLBaseActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;

/**
 * Activity que gerencia a exibição dos fragments com os dados das ações.
 */
public class MyWalletStocksWithAlertsActivity extends UOLBaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_wallet_stocks_with_alerts_activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        //desabilita o menu lateral.
        if(getDrawerToggle() != null) {
            // The drawer toggle can be null on this activity, so it is checked before the
            // indicator is turned off.
            getDrawerToggle().setDrawerIndicatorEnabled(false);
        }

        //título da tela
        final String activityTitle = getResources().getString(R.string.my_wallet_stocks_with_alerts_activity_title);
        // The title and navigation icon are set in onResume, not onCreate, so they are applied
        // again every time the screen comes back.
        UtilsToolbar.setTitle(this, activityTitle);

        //não exibe nenhum ícone no canto superior esquerdo.
        UtilsToolbar.setNavigationIcon(this, null);
    }
}
