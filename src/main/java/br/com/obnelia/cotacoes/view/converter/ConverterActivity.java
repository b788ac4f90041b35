/*
 * Shows the converter screen from its layout and, on every resume, sets the toolbar title and
 * clears the navigation icon.
 */
package br.com.obnelia.cotacoes.view.converter;

import android.os.Bundle;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.base.UOLBaseActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;

public class ConverterActivity extends UOLBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.converter_activity);
    }

    @Override
    public void onResume() {

        super.onResume();

        // The drawer indicator is disabled only when a toggle exists.
        if (this.getDrawerToggle() != null) {
            this.getDrawerToggle().setDrawerIndicatorEnabled(false);
        }

        UtilsToolbar.setTitle(this, getResources().getString(R.string.converter_activity_title));
        UtilsToolbar.setNavigationIcon(this, null);
    }

}
