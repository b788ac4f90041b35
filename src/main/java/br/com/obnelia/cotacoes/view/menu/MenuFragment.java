/*
 * Builds the app's navigation menu from the list of hidden item labels in the remote config, keeps
 * the highlighted row in step with the host activity, and turns taps into navigation. onCreateView
 * creates the adapter with the current hidden list. onResume and onResumeAfterResetTime then
 * either rebuild the menu through reloadMenu or only re-highlight the row through setCurrentItem.
 * A tap may open a screen through openActivity, which broadcasts the navigation-flow intent before
 * starting the activity, or it may open the store, email, a featured app or the browser, and it
 * then asks the host to close the menu. mRemovedItems is the state shared by creation, resume and
 * the removed-item check.
 */
package br.com.obnelia.cotacoes.view.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.MenuAdapter;
import br.com.obnelia.cotacoes.controller.dialog.ConverterDialogControl;
import br.com.obnelia.cotacoes.model.tracks.OpenPrivacyPolicyActionMetricsTrack;
import br.com.obnelia.cotacoes.view.base.UOLBaseFragment;
import br.com.obnelia.cotacoes.view.calculator.CalculatorListActivity;
import br.com.obnelia.cotacoes.view.converter.ConverterActivity;
import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletActivity;
import br.com.obnelia.cotacoes.view.nfvb.NFVBActivity;
import br.com.obnelia.tools.appreview.AppReviewManager;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.featuredapps.FeaturedAppsManager;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.nfvb.controller.browser.BrowserStarter;
import br.com.obnelia.tools.nfvb.model.bean.browser.BrowserBean;
import br.com.obnelia.tools.nfvb.view.blogs.BlogLastPostActivity;
import br.com.obnelia.tools.nfvb.view.blogs.BloggerPostsActivity;

import java.util.List;

public class MenuFragment extends UOLBaseFragment {
    private static final String LOG_TAG = MenuFragment.class.getSimpleName();

    private MenuAdapter mMenuAdapter;

    /**
     * Hidden labels last passed to the adapter, compared on resume to detect a config change;
     * stays null if the config returned null at creation.
     */
    private List<String> mRemovedItems;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_fragment, container, false);

        ListView menuList = (ListView) view.findViewById(R.id.menu_fragment_list);
        menuList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        menuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        menuList.setOnItemClickListener(new MenuListClickListener());

        // The adapter starts from this same list, so the first onResume finds it equal and only
        // highlights the current row, unless the config changed in between.
        mRemovedItems = AppSingleton.getInstance().getRemoteConfigBean().getAppBean().getHideMenuItem();

        mMenuAdapter = new MenuAdapter(mRemovedItems);
        menuList.setAdapter(mMenuAdapter);

        return view;
    }

    @Override
    public void onResumeAfterResetTime() {
        super.onResumeAfterResetTime();
        // After the reset time the menu is always rebuilt from a fresh read of the config, with no
        // comparison.
        reloadMenu(AppSingleton.getInstance().getRemoteConfigBean().getAppBean().getHideMenuItem());
    }

    @Override
    public void onResume() {
        super.onResume();

        List<String> hideMenuItems = AppSingleton.getInstance().getRemoteConfigBean().getAppBean().getHideMenuItem();
        // Stored [] and config [] are equal, so only the highlight is set. Stored null and config
        // non-null triggers a reload. Both null only sets the highlight. Stored non-null and
        // config null makes equals fail, so reloadMenu(null) runs, which keeps the old list but
        // resets the adapter with null.
        if (mRemovedItems != null) {
            if (!mRemovedItems.equals(hideMenuItems)) {
                reloadMenu(hideMenuItems);
            } else {
                setCurrentItem();
            }
        } else {
            if (hideMenuItems != null) {
                reloadMenu(hideMenuItems);
            } else {
                setCurrentItem();
            }
        }

        // Called on every resume so both a new highlight and a rebuilt list get redrawn; relies on
        // mMenuAdapter having been created in onCreateView.
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Remove os items
     * @param removedItems
     */
    private void reloadMenu(List<String> removedItems) {
        // A null list skips both storing and the removed-selection check, but the adapter is still
        // reset with it below.
        if (removedItems != null) {
            mRemovedItems = removedItems;

            //verify if the activity active is in the menu items excluded
            if (!verifySelectedItem()) {
                // Index -1 stands for no highlighted row, the same value setCurrentItem uses when
                // the host matches no item.
                mMenuAdapter.setSelectedItemIndex(-1);
            }
        }

        // The adapter rebuilds its rows from the list it receives here, not from mRemovedItems.
        mMenuAdapter.reset(removedItems);
    }

    /**
     * verify if the current item is in the not available items in the menu
     * @return true if the home screen was opened because the selected item was removed
     */
    private boolean verifySelectedItem() {
        boolean wasReset = false;

        String selectedItemLabel = mMenuAdapter.getSelectedItemLabel();

        // If the highlighted row's label is now hidden, the user is sent back to the home screen.
        if (mRemovedItems.contains(selectedItemLabel)) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity forward and finishes the activities above
            // it instead of stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);

            wasReset = true;
        }

        return wasReset;
    }
    
    /**
     * Metodo que executa uma acao para cada item do menu
     */
    class MenuListClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only CustomMenuItem rows with a non-null menu item trigger an action; any other tap
            // just closes the menu.
            Object item = mMenuAdapter.getItem(position);
            if (item instanceof MenuAdapter.CustomMenuItem) {
                MenuAdapter.CustomMenuItem customMenuItem = (MenuAdapter.CustomMenuItem) item;
                final Intent intent = new Intent();
                // The action is set once here; openActivity adds the target class and broadcasts
                // this intent.
                intent.setAction(BaseIntentConstants.INTENT_ACTIVITY_NAVIGATION_FLOW);

                if (customMenuItem.getMenuItem() != null) {
                    switch (customMenuItem.getMenuItem()) {
                        case MENU_ITEM_HOME:
                            // Tapping the row of the screen already shown opens nothing; the tap
                            // only closes the menu.
                            if (getActivity() != null && !(getActivity() instanceof MainActivity)) {
                                openActivity(intent, MainActivity.class);
                            }
                            break;

                        case MENU_ITEM_LAST_NFV:
                            if (getActivity() != null && !(getActivity() instanceof NFVBActivity)) {
                                openActivity(intent, NFVBActivity.class);
                            }
                            break;

                        case MENU_ITEM_CONVERTER:
                            if (getActivity() != null && !(getActivity() instanceof ConverterActivity)) {
                                // On tablets the converter appears as a dialog over the current
                                // screen, so no broadcast is sent and no activity is started.
                                if (UtilsDisplay.isTablet()) {
                                    ConverterDialogControl.showDialog(MenuFragment.this.getFragmentManager());
                                } else {
                                    openActivity(intent, ConverterActivity.class);
                                }
                            }
                            break;

                        case MENU_ITEM_CALCULATORS:
                            if (getActivity() != null && !(getActivity() instanceof CalculatorListActivity)) {
                                openActivity(intent, CalculatorListActivity.class);
                            }
                            break;

                        case MENU_ITEM_MY_WALLET:
                            if (getActivity() != null && !(getActivity() instanceof MyWalletActivity)) {
                                openActivity(intent, MyWalletActivity.class);
                            }
                            break;

                        case MENU_ITEM_RATE_APP:
                            AppReviewManager.getInstance().openPlayStore();
                            break;

                        case MENU_ITEM_SEND_EMAIL:
                            AppReviewManager.getInstance().sendEmail(MenuFragment.this.getActivity());
                            break;

                        case MENU_ITEM_FEATURED_APPS:
                            FeaturedAppsManager.getInstance().openPlayStoreOrApplication(customMenuItem.getFeaturedApp());
                            break;

                        case MENU_ITEM_PRIVACY_POLICY:
                            openPrivacyPolicy();
                            break;

                        default:
                            break;
                    }
                }
            }

            // Runs for every tap, including ignored rows and taps on the current screen.
            closeMenu();
        }
    }

    /**
     * Fecha o menu
     */
    private void closeMenu() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Hosts that do not extend AbstractUOLActivity keep the menu open.
        if (activity instanceof AbstractUOLActivity) {
            ((AbstractUOLActivity)activity).closeAppMenu();
        }
    }

    /**
     * Abre uma Activity
     * @param activityClass - Activity a ser aberta
     */
    private void openActivity(final Intent intent,final Class<?> activityClass) {
        // The broadcast goes out through the application context before the activity is started.
        intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_CLASS", activityClass);
        UOLSingleton.getInstance().getApplicationContext().sendBroadcast(intent);

        Intent itemMenuSelected = new Intent(getActivity(), activityClass);
        // The parent-class extra is set to the opened class itself.
        itemMenuSelected.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", activityClass);
        // Afterwards the host is marked as having launched a screen from the menu; the cast
        // requires the host to extend AbstractUOLActivity.
        getActivity().startActivity(itemMenuSelected);

        ((AbstractUOLActivity)getActivity()).setIsMenuCalledActivity(true);
    }

    /**
     * setar o item pela activity atual
     */
    private void setCurrentItem() {
        // Stays null when the host activity matches no menu row, which ends in index -1.
        Integer menuItemIndex = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The two blog screens also highlight the LAST_NFV row, alongside NFVBActivity.
            if (activity instanceof NFVBActivity || activity instanceof BlogLastPostActivity || activity instanceof BloggerPostsActivity) {
                menuItemIndex = mMenuAdapter.getItemIndex(MenuAdapter.MenuItem.MENU_ITEM_LAST_NFV);
            } else if (activity instanceof MainActivity) {
                menuItemIndex = mMenuAdapter.getItemIndex(MenuAdapter.MenuItem.MENU_ITEM_HOME);
            } else if (activity instanceof ConverterActivity) {
                menuItemIndex = mMenuAdapter.getItemIndex(MenuAdapter.MenuItem.MENU_ITEM_CONVERTER);
            } else if (activity instanceof CalculatorListActivity) {
                menuItemIndex = mMenuAdapter.getItemIndex(MenuAdapter.MenuItem.MENU_ITEM_CALCULATORS);
            } else if (activity instanceof MyWalletActivity) {
                menuItemIndex = mMenuAdapter.getItemIndex(MenuAdapter.MenuItem.MENU_ITEM_MY_WALLET);
            }
        }

        if (menuItemIndex != null) {
            mMenuAdapter.setSelectedItemIndex(menuItemIndex);
        } else {
            mMenuAdapter.setSelectedItemIndex(-1);
        }
    }

    /**
     * Metodo que abre a tela de politica de privacidade do uol
     */
    private void openPrivacyPolicy() {
        BrowserBean browserBean = new BrowserBean();
        // The URL comes from the remote config services under the key "privacy-policy".
        browserBean.setMobileUrl(AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("privacy-policy"));

        // The metric is sent before the browser opens.
        UOLMetricsTrackerManager.getInstance().sendTrack(new OpenPrivacyPolicyActionMetricsTrack());

        // The host's parent activity class is handed to the browser starter with the URL.
        BrowserStarter.openExternalBrowser(getActivity(), browserBean, ((AbstractUOLActivity) getActivity()).getParentActivityClass());
    }
}
