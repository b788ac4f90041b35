/*
 * Hosts the in-app browser screen with sharing enabled. It disables the drawer indicator, removes
 * the navigation icon and titles the toolbar from the intent's browser item. Fragments register
 * through addBackHandledFragment and removeBackHandledFragment, and each back press is offered to
 * them in registration order before the default behaviour runs.
 */
package br.com.obnelia.tools.nfvb.view.browser;

import android.os.Bundle;

import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.browser.BackHandlerInterface;
import br.com.obnelia.tools.nfvb.model.bean.browser.BrowserBean;
import br.com.obnelia.tools.share.view.ShareableActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BrowserActivity extends ShareableActivity implements BackHandlerInterface {

    // Lista de fragments para controlar o back pressionado.
    private final List<BrowserBaseFragment> mBackHandledFragments = new ArrayList<>();

    /**
     * The configurator handed to the share base class is created by the app singleton.
     */
    public BrowserActivity(){
        super(NFVBSingleton.getInstance().createConfiguratorInstance());
    }

    /**
     * Monta o layout da activity.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Remove o drawerToggle.
        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(Boolean.FALSE);
        }

        // The title is replaced only when the intent carries a BrowserBean whose title is not
        // blank; otherwise the toolbar keeps its current title.
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                final BrowserBean contentItem = (BrowserBean)extras.get("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_ITEM");
                if (contentItem != null && StringUtils.isNotBlank(contentItem.getTitle())) {
                    UtilsToolbar.setTitle(this, contentItem.getTitle());
                }
            }
        }

        // Remove o ícone de navegação.
        UtilsToolbar.setNavigationIcon(this, null);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Remove o drawerToggle no caso do NavigationDrawer ser remontado.
        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(Boolean.FALSE);
        }
    }

    // Monta o layout da activity.
    protected int getContentViewId() {
        return R.layout.browser_activity;
    }

    @Override
    public boolean enableShareAction(){
        return true;
    }

    /**
     * The first fragment whose onBackPressed returns true stops the loop; if none does, or none is
     * registered, the activity handles back itself. Example: with A then B registered and only B
     * consuming, A is asked first, then B, and the activity does nothing more.
     */
    @Override
    public void onBackPressed() {
        boolean eventConsumed = Boolean.FALSE;

        for (BrowserBaseFragment fragment : mBackHandledFragments) {
            eventConsumed = fragment.onBackPressed();
            if (eventConsumed) {
                break;
            }
        }

        if (mBackHandledFragments.isEmpty() || !eventConsumed) {
            super.onBackPressed();
        }
    }

    /**
     * Null is ignored. The same fragment can be added twice, and each remove call takes out one
     * occurrence.
     */
    @Override
    public void addBackHandledFragment(BrowserBaseFragment fragment) {
        if (fragment != null) {
            mBackHandledFragments.add(fragment);
        }
    }

    @Override
    public void removeBackHandledFragment(BrowserBaseFragment fragment) {
        if (fragment != null) {
            mBackHandledFragments.remove(fragment);
        }
    }

}
