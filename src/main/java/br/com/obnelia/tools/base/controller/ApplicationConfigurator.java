/*
 * Contract an app implements to plug its own toolbar items, navigation drawer, splash activity and
 * lifecycle hooks into the base activities. Most methods receive the activity they act for.
 */
package br.com.obnelia.tools.base.controller;

import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;

import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

import java.util.List;

/**
 * Configurações do aplicativo usadas pelas activities da base: toolbar, menu de navegação,
 * splash screen e eventos do ciclo de vida.
 * Implementations are created through their no-argument constructor.
 */
public interface ApplicationConfigurator {

    /**
     * Configura os itens da toolbar da activity.
     */
    void configToolbar(Menu menu, AbstractUOLActivity activity);

    /**
     * @return Track enviado quando o menu de navegação é aberto, ou null.
     */
    MetricsSendTrackBaseBean getMenuMetricsTrack();

    /**
     * Seleciona no menu o item correspondente à activity.
     */
    void selectDrawerMenuItem(Class activityClass, NavigationView navigationView);

    /**
     * @return Id da NavigationView dentro do layout do menu.
     */
    int getNavigationViewId();

    /**
     * @return Layout do menu inflado no DrawerLayout, ou 0 para nenhum.
     */
    int getMenuLayout();

    /**
     * @return true se o clique no item do menu foi tratado.
     */
    boolean onDrawerMenuItemClick(MenuItem menuItem, AbstractUOLActivity activity);

    /**
     * Receives the drawer's NavigationView together with the activity showing it, so the app can
     * set it up for that screen.
     */
    void configNavigationView(NavigationView navigationView, AbstractUOLActivity activity);

    /**
     * @return Nomes completos das classes das activities cuja abertura conta como ida ao
     * background.
     */
    List<String> getActivitiesToConsiderBackground();

    /**
     * @return Classe da activity de splash screen.
     */
    Class getSplashActivityClass();

    /**
     * Only onResume receives the activity. An implementation that needs it in onPause or onDestroy
     * must keep it from here.
     */
    void onResume(AbstractUOLActivity activity);

    void onPause();

    void onDestroy();
}
