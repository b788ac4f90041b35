package br.com.obnelia.tools.nfvb.view.browser.externalbrowser;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import br.com.obnelia.tools.base.util.UtilsActivitiesTrasitionAnimation;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.browser.BrowserMenuActionsListener;
import br.com.obnelia.tools.nfvb.view.browser.BrowserActivity;

/**
 * Browser screen for content outside the app: it slides in from the bottom and slides out on back
 * or cancel, and its toolbar button closes the screen instead of opening the drawer.
 */
public class ExternalBrowserActivity extends BrowserActivity {

    private BrowserMenuActionsListener mBrowserMenuActionsListener;
    private ExternalBrowserPopupWindow mPopupWindow;
    private boolean mFirstLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        UtilsActivitiesTrasitionAnimation.slideBottomEnter(this);
        mFirstLoad = true;
    }

    @Override
    public void onResume() {

        super.onResume();

        //coloca o botao cancelar no toolbar
        UtilsToolbar.setNavigationIcon(this, R.drawable.ic_cancel);
    }

    @Override
    public void onResumeUOL(boolean resetTimePassed) {

        super.onResumeUOL(resetTimePassed);

        // Runs on the first resume and after the reset time, but not on a plain return from
        // background, so the toolbar setup and the loading title are not reapplied each time.
        if(resetTimePassed || mFirstLoad) {

            //controla para nao carregar sempre que a activity voltar de background
            mFirstLoad = false;

            //desativa o drawer e  muda a funcionalidade do botao do toolbar
            if(getDrawerToggle() != null) {

                getDrawerToggle().setDrawerIndicatorEnabled(false);
                getDrawerToggle().setToolbarNavigationClickListener(new ToolbarNavigationClick());
            }

            //coloca o carregando como texto
            UtilsToolbar.setTitle(this, getString(R.string.external_browser_toolbar_title_loading));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (menu != null) {

            //inflar o menu
            getMenuInflater().inflate(R.menu.external_browser_menu, menu);

            //cria o popupwindow para ser exibido no menu overflow
            //e enviar as informações de navegação para a view dele
            mPopupWindow = new ExternalBrowserPopupWindow(this);
            // The fragment registers this listener in its onCreate; if it is still null here,
            // popup buttons only dismiss the popup.
            mPopupWindow.setBrowserNavigationListener(mBrowserMenuActionsListener);

            //informa o fragment para enviar os estados da navegação\webview
            ExternalBrowserFragment browserFragment = (ExternalBrowserFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.browser_activity_fragment);

            // The cast requires the fragment in browser_activity_fragment to be an
            // ExternalBrowserFragment. Registering the popup also pushes the current back/forward
            // state to it right away.
            browserFragment.setBrowserMenuNavigationListener(mPopupWindow);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.external_browser_menu_action) {

            //mostra o popup de navegação caso exista
            if(mPopupWindow != null) {

                mPopupWindow.show(findViewById(R.id.external_browser_menu_action));
            }
        }

        // Every item is reported as handled, so no selection reaches the base class.
        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // The exit animation matches the slideBottomEnter applied in onCreate.
        UtilsActivitiesTrasitionAnimation.slideBottomExit(this);
    }

    public void setBrowserNavigationActionsListener(BrowserMenuActionsListener browserMenuNavigation) {

        mBrowserMenuActionsListener = browserMenuNavigation;
    }

    class ToolbarNavigationClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            //finaliza a activity com a animacao de saida
            ExternalBrowserActivity.this.finish();

            UtilsActivitiesTrasitionAnimation.slideBottomExit(ExternalBrowserActivity.this);
        }
    }

    @Override
    public int getContentViewId() {

        return R.layout.external_browser_activity;
    }

    @Override
    public boolean hasMenu() {

        return false;
    }

    @Override
    public boolean enableShareAction() {

        return false;
    }
}
