/*
 * Currency calculator details screen with a help action in the toolbar. onResume reads the title
 * and the help URL from the launching intent's extras, and onCreateOptionsMenu adds the help item
 * only when that URL is valid. Selecting the item shows one reused CalculatorHelpDialog and sends
 * a metrics track carrying the title. The drawer indicator is disabled on both start and resume.
 */
package br.com.obnelia.cotacoes.view.calculator;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.tracks.CalculatorHelpActionMetricsTrack;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.parser.util.UtilsString;
import br.com.obnelia.tools.share.view.ShareableActivity;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * Classe que representa a tela de detalhes da calculadora da moeda, com acesso a ajuda da calculadora.
 *
 */
public class CalculatorDetailsActivity extends ShareableActivity {

    // Constantes

    /** Tag utilizada para identificacao em logs. **/
    private static final String LOG_TAG = CalculatorDetailsActivity.class.getSimpleName();

    /** Tag utilizada para identificar a instancia da CalculatorHelpDialog. **/
    private static final String DIALOG_TAG = "br.com.obnelia.cotacoes.view.calculator.DIALOG";

    /**
     * Menu.NONE is 0, so the help item's id is 1; onOptionsItemSelected matches on this value.
     */
    private static final int ACTION_ITEM_HELP = Menu.NONE + 1;


    // Fields

    /**
     * Dialog de acerca do ajudante de convertedor de moedas.
     */
    private CalculatorHelpDialog mDialog;

    /**
     * Set in onResume and read by onCreateOptionsMenu; it stays null when the intent lacks the
     * extra, and then no help item is added.
     */
    private String mHelpUrl;

    private MenuItem mHelpAction;

    /*
     #################################################################################
     ################                 LIFECYCLE                   ####################
     #################################################################################
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calculator_details_activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Disabling the indicator again here keeps the drawer toggle icon from coming back after a
        // pause.
        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(false);
        }

        if (getIntent() != null) {
            Bundle data = getIntent().getExtras();

            if (data != null) {
                // The extra keys are literal strings and must match exactly what the launching
                // code puts in the intent.
                String title =
                    (String) data.get("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_SHARE_TITLE");
                // isBlank alone already rejects null, empty and whitespace titles, so a title of "
                // " leaves the toolbar title unchanged, while "Dólar" is applied.
                if (title != null && !StringUtils.isEmpty(title)
                    && !StringUtils.isBlank(title)) {
                    UtilsToolbar.setTitle(this, title);
                }
                // The help URL is re-read on every resume. The menu only reflects it when
                // onCreateOptionsMenu runs.
                mHelpUrl = (String) data.get("br.com.obnelia.cotacoes.intent.EXTRA_HELP_URL");
            }
        }

        UtilsToolbar.setNavigationIcon(this, null);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(false);
        }
    }

    /*
     #################################################################################
     ################                 OVERRIDE                    ####################
     #################################################################################
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Insere o menu no overflow para o dispositivo.

        if (menu != null) {
            // Without a valid help URL the menu gets no help item, so ACTION_ITEM_HELP can never
            // be selected.
            if (UtilsString.isUrlValid(mHelpUrl)) {
                mHelpAction = menu.add(Menu.NONE, ACTION_ITEM_HELP, Menu.NONE,
                    getString(R.string.action_help));

                // SHOW_AS_ACTION_ALWAYS puts the item in the toolbar as the help icon, not in the
                // overflow.
                MenuItemCompat.setShowAsAction(mHelpAction, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

                mHelpAction.setIcon(R.drawable.ic_action_help);
            }

        }

        // Sempre manter ao final.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Se clicou na opcao correta.
        switch (item.getItemId()) {
            case ACTION_ITEM_HELP:
                // The dialog is created lazily and reused on later clicks.
                if (mDialog == null) {
                    mDialog = CalculatorHelpDialog.newInstance();
                }

                // The isShowing check keeps a second tap from showing the dialog again while it is
                // already on screen.
                if (!mDialog.isShowing()) {
                    mDialog.show(getSupportFragmentManager(), DIALOG_TAG);
                }

                // Clica no botao de menu de ajuda do calculador
                if (getIntent() != null && getIntent().getExtras() != null) {
                    // The title is read again from the intent for tracking. It may be null, and it
                    // is passed to the track as it is.
                    String title = (String) getIntent().getExtras().get(
                        "br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_SHARE_TITLE");

                    CalculatorHelpActionMetricsTrack packTrack = new CalculatorHelpActionMetricsTrack(
                        title);
                    UOLMetricsTrackerManager.getInstance().sendTrack(packTrack);
                }
                break;
            default:
                new StringBuilder("Op\u00e7\u00e3o inv\u00e1lida do menu ").append(item.getItemId());
        }

        // The superclass is called even after the help case is handled, so it also sees every
        // selection.
        return super.onOptionsItemSelected(item);
    }
}
