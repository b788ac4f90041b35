package br.com.obnelia.cotacoes.view.main.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.MainPagesAdapter;
import br.com.obnelia.cotacoes.enums.MainItemType;
import br.com.obnelia.cotacoes.enums.StockDetailTabletType;
import br.com.obnelia.cotacoes.view.main.tabs.HomeBaseFragment;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;

import com.viewpagerindicator.view.TabPageIndicator;

/**
 * This fragment controls the main tabs of the home (stock market, stocks,
 * indexes and exchange).
 *
 */
public class MainStockFragment extends AbstractUOLFragment {

    /**
     * Constants
     */
    private static final String LOG_TAG = MainStockFragment.class.getSimpleName();

    /**
     * Key used to save the last selected page.
     */
    private static final String LAST_SELECTED_PAGE_TAG = "LAST_SELECTED_PAGE_TAG";

    /**
     * UI
     */
    private UI mUI;

    /**
     * Adapter
     */
    private MainPagesAdapter mAdapter;

    /**
     * The reload receiver.
     */
    private final ReloadReceiver mReloadReceiver = new ReloadReceiver();

    /**
     * The page change listener
     */
    private final PageChangeListener mPageChangeListener = new PageChangeListener();

    /**
     * The current page of the view pager
     */
    private int mViewPagerCurrentPage;

	/*
     * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The reload receiver is registered here on the application context and unregistered in
		// onDestroy, so the registration lasts from creation to destruction, not only while the
		// view exists.
		super.onCreate(savedInstanceState);

        final Context context = UOLSingleton.getInstance().getApplicationContext();
		context.registerReceiver(mReloadReceiver, new IntentFilter("br.com.obnelia.cotacoes.view.MainActivity.INTENT_RELOAD_HOME"));

        // Starts on the first page; onCreateView overwrites this when a saved state exists.
        mViewPagerCurrentPage = 0;

		// Creating the adapter
		mAdapter = new MainPagesAdapter(getActivity(), getChildFragmentManager());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved so that onCreateView can restore the page that onPageSelected compares against
		// after the fragment is recreated.
		outState.putInt(LAST_SELECTED_PAGE_TAG, mViewPagerCurrentPage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.main_stock_fragment, container, false);

		// Creating the UI
		createUI(view);

		// Recovering the current page
		if (savedInstanceState != null) {
			// Defaults to 0 when the key is absent. Only the field is restored here; the pager's
			// position is not set.
			mViewPagerCurrentPage = savedInstanceState.getInt(LAST_SELECTED_PAGE_TAG, 0);
		}

		return view;
	}

	@Override
	public void onDestroy() {
		// Removing the page change listener.
		getUI().mViewPager.removeOnPageChangeListener(mPageChangeListener);

		final Context context = UOLSingleton.getInstance().getApplicationContext();
		context.unregisterReceiver(mReloadReceiver);

		super.onDestroy();
	}

	/**
	 * Method to force loading the fragment.
	 */
	public void loadFragment() {
        // Getting the current page in the view page.
        final Fragment item = (Fragment) mAdapter.instantiateItem(getUI().mViewPager, mViewPagerCurrentPage);
        // instantiateItem returns a plain Object, so pages that are not a HomeBaseFragment are
        // skipped and nothing is reloaded for them.
        if (item instanceof HomeBaseFragment) {
            // Getting the fragment of the current page.
            final HomeBaseFragment fragment = (HomeBaseFragment) item;

            // Reloading.
            fragment.loadFragment();
        }
	}

    /*
	 * (non-Javadoc)
	 * @see br.com.obnelia.tools.base.view.AbstractUOLFragment#onResumeAfterResetTime()
	 */
	@Override
	public void onResumeAfterResetTime() {
		// Loading the fragment
		loadFragment();
	}

	/*
	 * (non-Javadoc)
	 * @see br.com.obnelia.tools.base.view.AbstractUOLFragment#sendMetricsOnResume()
	 */
	@Override
	public void sendMetricsOnResume() {
		// Reporting the current page.
		sendHomeMetrics(getCurrentItem());
	}

	/**
	 * Creating the UI of the fragment.
	 * 
	 * @param view
	 */
	protected void createUI(final View view) {
		// Creating the UI.
		mUI = new UI(view);
	}

	/**
	 * Used to get the adapter
	 * 
	 * @return
	 */
	protected MainPagesAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Used to get the current item of the view page
	 * 
	 * @return
	 */
	protected int getCurrentItem() {
		// This is the pager's live position. mViewPagerCurrentPage only changes at the end of
		// onPageSelected, so the two can differ.
		return getUI().mViewPager.getCurrentItem();
	}

	/**
	 * Used to get the UI of the fragment.
	 * 
	 * @return
	 */
	protected UI getUI() {
		return mUI;
	}

	/**
	 * Reporting the visited page.
	 * 
	 * @param visitedPage
	 */
	protected void sendHomeMetrics(final int visitedPage) {
		// The adapter is only created in onCreate.
		if (getAdapter() != null) {
			switch (getAdapter().getTypeAt(visitedPage)) {
				case STOCK_MARKET:
					break;
                case STOCK:
                    break;
                case INDEX:
                    break;
				case EXCHANGE:
					break;
			}
		}
	}

	/**
	 * This class is used to launch the broadcast receiver in case there's some
	 * home that needs to reload data.
	 * 
	 */
	class ReloadReceiver extends BroadcastReceiver {

		/**
		 * Only the field initializer creates this receiver, so exactly one instance exists for the
		 * register and unregister pair.
		 */
		private ReloadReceiver() {
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Forcing reloading data at the home page.
			loadFragment();
		}
	}

	/**
	 * This class will update the interstitial fields and other fields related
	 * to actions that may happen when the view pager changes the selected page.
	 * 
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		private PageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(final int arg0) {
			// Doing nothing
		}

		@Override
		public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
			// Doing nothing
		}

		@Override
		public void onPageSelected(final int page) {
			// Removing the last fragment as being the current one.
			if (mAdapter != null) {
                // Getting the previously selected page.
                if (mViewPagerCurrentPage >= 0) {
                    // getCachedPage only looks up pages already created, so it may return null;
                    // instanceof is false for null. At this point mViewPagerCurrentPage still
                    // holds the previously selected page.
                    final Object oldFragment = mAdapter.getCachedPage(mViewPagerCurrentPage);
                    if (oldFragment instanceof HomeBaseFragment) {
                        ((HomeBaseFragment) oldFragment).setIsCurrentFragment(false);
                    }
                }

				// Reselecting the same page skips metrics, the interstitial count and the ad
				// update. The fragment is still unmarked above and marked again below, so it ends
				// as current and is reloaded.
				if (mViewPagerCurrentPage != page) {
					// Reporting the selected page.
					sendHomeMetrics(page);

					// Incrementing the interstitial counter.
					incrementInterstitialCount();

                    // The detail area broadcast is only sent on tablets.
                    if (UtilsDisplay.isTablet()) {
                        verifyTabClick(page);
                    }

                    // Updating the ads frequency flags.
					if (getAds() != null) {
						// This runs after incrementInterstitialCount in the same branch.
						getAds().updateOnResume(isActivityComingFromBackground(), isActivityComingFromBackgroundAfterSplash(),
								isInterstitialDisplayed());
					}
				}

                // Getting the current page in the view page.
                final Object item = mAdapter.getCachedPage(page);
                // Null if the page has not been created yet; in that case no fragment is marked as
                // current.
                if (item instanceof HomeBaseFragment) {
                    // Getting the fragment of the current page.
                    final HomeBaseFragment fragment = (HomeBaseFragment) item;

                    // Marking this fragment as the current one.
                    fragment.setIsCurrentFragment(true);

                    // Reloading.
                    fragment.forceLoadFragment();
                }

				// Updating the current page variable
				mViewPagerCurrentPage = page;
			}
		}

	}

	/**
	 * This class is used to handle all the UI of the fragment.
	 * 
	 */
	public class UI {

		/**
		 * The pages
		 */
		private final ViewPager mViewPager;

		/**
		 * The tabs
		 */
		private final TabPageIndicator mTabs;

		/**
		 * Constructor
		 * 
		 * @param rootView
		 */
		public UI(final View rootView) {
			// These ids come from overridable getters called inside this constructor. An override
			// in a subclass of UI runs before that subclass's own fields are initialized.
			mViewPager = (ViewPager) rootView.findViewById(getViewPageId());
			mTabs = (TabPageIndicator) rootView.findViewById(getTabPageId());

			setupUI();
		}

		/**
		 * Setting up the UI.
		 */
		private void setupUI() {
			// The indicator builds its tabs from the pager's adapter, so the adapter must be set
			// before setViewPager.
			mViewPager.setAdapter(mAdapter);
			mTabs.setViewPager(mViewPager);
			// The listener is registered through the indicator, which is itself bound to the
			// pager.
			mTabs.setOnPageChangeListener(mPageChangeListener);
		}

		/**
		 * Used to get the id of the tabs view.
		 * 
		 * @return
		 */
		protected int getTabPageId() {
			return R.id.main_stock_fragment_tabs;
		}

		/**
		 * Used to get the id of the view pager.
		 * 
		 * @return
		 */
		protected int getViewPageId() {
			return R.id.main_stock_fragment_view_pager;
		}

	}

    /**
     * Notifies the detail area which content to show for the selected tab.
     */
    private void verifyTabClick(int visitedPage) {
        // INDEX opens the indices details; every other type puts the detail area into loading.
        if (getAdapter().getTypeAt(visitedPage) == MainItemType.INDEX) {
            final Intent intent = new Intent("br.com.obnelia.cotacoes.view.MainActivity.INTENT_ITEM_DETAIL_HOME");
            intent.putExtra("EXTRA_TYPE", StockDetailTabletType.INDICES_DETAILS);
            getActivity().sendBroadcast(intent);
        } else {
            final Intent intent = new Intent("br.com.obnelia.cotacoes.view.MainActivity.INTENT_ITEM_DETAIL_HOME");
            intent.putExtra("EXTRA_TYPE", StockDetailTabletType.TO_LOADING);
            getActivity().sendBroadcast(intent);
        }
    }

}
