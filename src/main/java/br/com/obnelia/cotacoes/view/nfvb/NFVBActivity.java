/*
 * Shows the nfvb_activity layout and sets the toolbar title from a string resource on every
 * resume, so the title is applied again each time the activity returns.
 */
package br.com.obnelia.cotacoes.view.nfvb;

import android.os.Bundle;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.base.UOLBaseActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;

public class NFVBActivity extends UOLBaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.nfvb_activity);
    }

    @Override
    public void onResume() {

        super.onResume();
        UtilsToolbar.setTitle(this, getString(R.string.menu_item_last_nfv));
    }
}
