/*
 * Launches the app through AppHost against the stub server and checks the ad views. The home
 * banner holds a PublisherAdView with the tag's unit, and it is hidden when the config override
 * disables ads. The list of activities reached while moving between home and the calculators list
 * marks each interstitial as an AdActivity entry.
 */
package br.com.obnelia.tools.ads.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.MenuAdapter;
import br.com.obnelia.cotacoes.view.calculator.CalculatorListActivity;
import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.stubserver.StubServer;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ads from the config's "ads" block: the home banner and the interstitials between page views. */
@RunWith(RobolectricTestRunner.class)
public class UOLAdsTest {

    @Before
    @After
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void homeBannerShowsTheAdOfItsTagRuleAndNothingWhenAdsAreDisabled() throws Exception {
        UOLAds banner = (UOLAds) new AppHost().launchToHome().findViewById(R.id.main_fragment_ads_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        PublisherAdView ad = (PublisherAdView) banner.getChildAt(0);
        assertEquals("/1/banner", ad.getAdUnitId());
        assertEquals(1, ad.getChildCount());

        // Only the "ads" block is overridden; a new AppHost is launched so the override is read at
        // startup.
        StubServer.setConfigOverride("{\"ads\":{\"enabled\":false}}");
        AppHost host = new AppHost();
        banner = (UOLAds) host.launchToHome().findViewById(R.id.main_fragment_ads_banner);
        assertEquals(View.GONE, banner.getVisibility());
        // With ads off, the splash goes straight to MainActivity and no AdActivity appears.
        assertEquals("[SplashScreenActivity, MainActivity]", host.reached().toString());
    }

    @Test
    public void interstitialShowsAtTheRuleStartThenEveryStepAndTheFlowGoesOn() throws Exception {
        // Rule "interstitial": start 3, step 5; the home interstitial shows at the splash.
        AppHost host = new AppHost();
        MainActivity home = host.launchToHome();
        UOLAds banner = null;
        // Four round trips. In the list below, one AdActivity comes after the first trip's
        // calculators and one after the fourth. MainActivity is listed once although the test
        // returns to it each trip.
        for (int i = 0; i < 4; i++) {
            banner = openCalculatorsAndBack(host, home);
        }
        assertEquals("[SplashScreenActivity, AdActivity, MainActivity, CalculatorListActivity, AdActivity,"
                + " CalculatorListActivity, CalculatorListActivity, CalculatorListActivity, AdActivity]",
                host.reached().toString());
        // After the last interstitial the flow reached home again, so closing the ad did not stop
        // navigation.
        assertEquals(home, host.top());
        // The screen the last interstitial closed over still loaded its banner.
        assertEquals("/1/banner", ((PublisherAdView) banner.getChildAt(0)).getAdUnitId());
    }

    /**
     * Opens the calculators list from the home menu and gives it 2500 ms for its ads and any
     * interstitial. It then finishes the list, waits for MainActivity and runs another 2500 ms. It
     * returns the banner of the finished screen, found on that activity after finish.
     */
    private static UOLAds openCalculatorsAndBack(AppHost host, MainActivity home) throws Exception {
        ListView menu = (ListView) home.findViewById(R.id.menu_fragment_list);
        // The position comes from the adapter's own index for the calculators item, so a change in
        // menu order does not break the click.
        int position = ((MenuAdapter) menu.getAdapter()).getItemIndex(MenuAdapter.MenuItem.MENU_ITEM_CALCULATORS);
        // performItemClick needs a row view, so one is built from the adapter at that position.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        CalculatorListActivity calculators = host.runUntil(CalculatorListActivity.class, 5000);
        host.run(2500);
        calculators.finish();
        host.runUntil(MainActivity.class, 5000);
        host.run(2500);
        return (UOLAds) calculators.findViewById(R.id.calculator_fragment_ads_banner);
    }
}
