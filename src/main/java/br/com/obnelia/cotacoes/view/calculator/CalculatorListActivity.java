/*
 * Activity that shows the calculator list layout and inherits back-key, home-button and menu-key
 * handling from UOLBaseActivity. Each time it resumes, it sets the toolbar title from a string
 * resource.
 */
package br.com.obnelia.cotacoes.view.calculator;

import android.os.Bundle;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.base.UOLBaseActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;

public class CalculatorListActivity extends UOLBaseActivity {

    /*
    #################################################################################
    ################                   FIELDS                   #####################
    #################################################################################
    */

    // Constantes

	/** Tag utilizada para identificacao em logs. **/
    private static final String LOG_TAG = CalculatorListActivity.class.getSimpleName();
	
    /*
    #################################################################################
    ################                LIFECYCLE                   #####################
    #################################################################################
    */
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set once at creation, after the base activity has set itself up.
		setContentView(R.layout.calculator_list_activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The title is applied again every time the screen comes back to the foreground, not only
		// on creation.
		UtilsToolbar.setTitle(this, getResources().getString(R.string.calculator_list_activity_title));
	}
	
}
