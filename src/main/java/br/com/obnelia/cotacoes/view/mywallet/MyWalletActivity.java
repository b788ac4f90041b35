/*
 * Shows the wallet screen from its layout and sets the toolbar on each resume, with the logo and
 * title on tablets and the title only on phones.
 */
package br.com.obnelia.cotacoes.view.mywallet;

import android.os.Bundle;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.base.UOLBaseActivity;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.util.UtilsToolbar;

public class MyWalletActivity extends UOLBaseActivity {
    /**
     * Public extra key for intents that start this screen; this class never reads it.
     */
    public static final String EXTRA_FOCUS_ON_LOGIN = "EXTRA_FOCUS_ON_LOGIN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet_activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs in onResume, so the toolbar is set again each time the screen returns to the front.
        if (UtilsDisplay.isTablet()) {
            UtilsToolbar.setLogoUolAndTitleOnToolbar(this, getResources().getString(R.string.my_wallet_activity_title));
        } else {
            UtilsToolbar.setTitle(this, getResources().getString(R.string.my_wallet_activity_title));
        }
    }
}
