/*
 * Application-wide settings handed to the shared base framework. Most hooks are left empty or
 * return neutral values (null, 0 or false). Only the menu layout, the splash activity class and
 * the list of activities treated as background are actually supplied.
 */
package br.com.obnelia.cotacoes.controller.splash;

import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.splash.SplashScreenActivity;
import br.com.obnelia.tools.base.controller.ApplicationConfigurator;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

import com.google.android.gms.ads.AdActivity;

import java.util.ArrayList;
import java.util.List;

public class Configurator implements ApplicationConfigurator {

    @Override
    public void configToolbar(Menu menu, AbstractUOLActivity abstractUOLActivity) {
    }

    @Override
    public MetricsSendTrackBaseBean getMenuMetricsTrack() {
        // No menu metrics bean is provided, so callers always get null.
        return null;
    }

    @Override
    public void selectDrawerMenuItem(Class aClass, NavigationView navigationView) {
    }

    @Override
    public int getNavigationViewId() {
        // Zero is returned in place of a navigation view id.
        return 0;
    }

    @Override
    public int getMenuLayout() {
        return R.layout.menu_view;
    }

    @Override
    public boolean onDrawerMenuItemClick(MenuItem menuItem, AbstractUOLActivity abstractUOLActivity) {
        // Returning false reports that no drawer item click was handled here.
        return false;
    }

    @Override
    public void configNavigationView(NavigationView navigationView, AbstractUOLActivity abstractUOLActivity) {
    }

    @Override
    public List<String> getActivitiesToConsiderBackground() {
        // A new list is built on each call and holds only the ad activity's class name.
        ArrayList<String> classNames = new ArrayList<>();

        // Activity de anúncios é considerada como background
        classNames.add(AdActivity.class.getName());

        return classNames;
    }

    @Override
    public Class getSplashActivityClass() {
        return SplashScreenActivity.class;
    }

    @Override
    public void onResume(AbstractUOLActivity abstractUOLActivity) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

}
