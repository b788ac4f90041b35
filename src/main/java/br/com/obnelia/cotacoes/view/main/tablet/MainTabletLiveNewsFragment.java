package br.com.obnelia.cotacoes.view.main.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.tablet.LiveLatestNFVPagesAdapter;
import br.com.obnelia.cotacoes.tools.customviewpager.UOLViewPager;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.views.util.UtilsView;

import com.viewpagerindicator.view.TabPageIndicator;

/**
 * This class is used to display the "live & latest" news.
 * 
 */
public class MainTabletLiveNewsFragment extends AbstractUOLFragment {

	/**
	 * Constants
	 */
	private static final String LOG_TAG = MainTabletLiveNewsFragment.class.getSimpleName();

	/**
	 * Key used to save the last selected page.
	 */
	private static final String LAST_SELECTED_PAGE_TAG = "LAST_SELECTED_PAGE_TAG";

	/**
	 * The adapter of this fragment
	 */
	private LiveLatestNFVPagesAdapter mAdapter;

	/**
	 * The reload receiver
	 */
	private final ReloadReceiver mReloadReceiver = new ReloadReceiver();

	/**
	 * The UI of the fragment
	 */
	private UI mUI;

	/**
	 * The current page in the pager
	 */
	private int mViewPagerCurrentPage;

    /**
     * Flag set on resume; the metrics are sent once the tabs are shown.
     */
    private boolean mPendingSendMetrics;

	/**
	 * The page change listener
	 */
	private final PageChangeListener mPageChangeListener = new PageChangeListener();

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registering the reload receiver.
		final Context context = UOLSingleton.getInstance().getApplicationContext();
		final IntentFilter intentFilter = new IntentFilter("br.com.obnelia.cotacoes.view.MainActivity.INTENT_RELOAD_HOME");
		// Priority above the default one.
		intentFilter.setPriority(1);
		// Priority only affects delivery order for ordered broadcasts. This registration on the
		// application context is undone in onDestroy.
		context.registerReceiver(mReloadReceiver, intentFilter);

		// Creating the adapter
		mAdapter = new LiveLatestNFVPagesAdapter(getActivity(), getChildFragmentManager());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	@Nullable
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Creating the view
		final View view = inflater.inflate(R.layout.main_tablet_live_news_fragment, container, false);

		// Creating the UI
		mUI = new UI(view);

		// Getting the last page in which the user was working
		if (savedInstanceState != null) {
			// Defaults to 0 when the key is absent. Only the field is restored; the pager is not
			// moved.
			mViewPagerCurrentPage = savedInstanceState.getInt(LAST_SELECTED_PAGE_TAG, 0);
		}

		// Showing the loading progress.
		mUI.toLoadingState();

		// The view starts in loading and stays there until the host calls showOnlyNews or
		// showAllTabs.
		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(LAST_SELECTED_PAGE_TAG, mViewPagerCurrentPage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		final Context context = UOLSingleton.getInstance().getApplicationContext();
		context.unregisterReceiver(mReloadReceiver);

		super.onDestroy();
	}

	/**
	 * Used to display only the news tab
	 */
	public void showOnlyNews() {
		// The tabs are switched first, and only then is the normal state shown.
		mUI.showOnlyNews();
        mUI.toNormalState();
	}

	/**
	 * Used to show all the tabs
	 */
	public void showAllTabs() {
		mUI.showAllTabs();
        mUI.toNormalState();
	}

	/*
	 * (non-Javadoc)
	 * @see br.com.obnelia.tools.base.view.AbstractUOLFragment#onResumeAfterResetTime()
	 */
	@Override
	public void onResumeAfterResetTime() {
		// A reset only returns the view to loading. The normal state comes back through
		// showOnlyNews or showAllTabs.
		reloadFragment();
	}

	/*
	 * (non-Javadoc)
	 * @see br.com.obnelia.tools.base.view.AbstractUOLFragment#sendMetricsOnResume()
	 */
	@Override
	public void sendMetricsOnResume() {
        // The metrics are not sent here. They go out on the next showAllTabs, showOnlyNews or page
        // change, whichever runs sendMetrics first.
        mPendingSendMetrics = true;
	}

	/**
	 * Reloading the current fragment visible to the user.
	 */
	private void reloadFragment() {
		mUI.toLoadingState();
	}

    /**
     * Reporting the current page and clearing the pending flag.
     */
    private void sendMetrics(final int currentPage) {
        if (mAdapter != null) {
            switch (mAdapter.getTypeAt(currentPage)) {
                case MAIN_LIVE:
                    break;
                case MAIN_LATEST:
                    break;
            }
        }

        // The flag is cleared even when the adapter is null, so one resume sends the metrics at
        // most once.
        mPendingSendMetrics = false;
    }

	/**
	 * This class is used to handle all the UI.
	 * 
	 */
	class UI {

		/**
		 * Views
		 */
		private final View mLoadingArea, mLoadingProgress, mHeaderNews, mDivider, mTryAgain, mHeaderContainer;
		private final UOLViewPager mViewPager;
		private final TabPageIndicator mTabs;

		/**
		 * Variables
		 */
		private boolean mIsShowingLiveTab;

		/**
		 * Constructor
		 */
		UI(final View rootView) {
			mHeaderContainer = rootView.findViewById(R.id.main_tablet_live_news_fragment_header_container);
			mTabs = (TabPageIndicator) rootView.findViewById(R.id.main_tablet_live_news_fragment_tabs);
			mHeaderNews = rootView.findViewById(R.id.main_tablet_live_news_fragment_header_latest);
			mDivider = rootView.findViewById(R.id.main_tablet_live_news_fragment_divider);
			mViewPager = (UOLViewPager) rootView.findViewById(R.id.main_tablet_live_news_fragment_view_pager);
			mLoadingArea = rootView.findViewById(R.id.empty_layout_empty_area);
			mLoadingProgress = rootView.findViewById(R.id.empty_layout_progress);
			mTryAgain = rootView.findViewById(R.id.empty_layout_empty_label);

			setupUI();
		}

		/**
		 * Showing the loading progress.
		 */
		void toLoadingState() {
			UtilsView.updateVisibility(new View[] {
					mLoadingArea, mLoadingProgress
			}, new View[] {
				mViewPager
			}, new View[] {
					mHeaderContainer, mDivider, mTryAgain
			});
		}

		/**
		 * Showing the normal state.
		 */
		void toNormalState() {
			UtilsView.updateVisibility(new View[] {
					mHeaderContainer, mDivider, mViewPager
			}, null, new View[] {
				mLoadingArea
			});
		}

		/**
		 * Used to show all the tabs
		 */
		void showAllTabs() {
            // This must be set before verifySwipeEnabled, which reads it.
            mIsShowingLiveTab = true;

			UtilsView.updateVisibility(new View[] {
                    mTabs
            }, null, new View[] {
                    mHeaderNews
            });

			verifySwipeEnabled();

            // The pager's live item is reported, not mViewPagerCurrentPage.
            if (mPendingSendMetrics) {
                sendMetrics(mViewPager.getCurrentItem());
            }
		}

		/**
		 * Used to display only the news tab
		 */
		void showOnlyNews() {
            // This must be cleared before verifySwipeEnabled, which reads it.
            mIsShowingLiveTab = false;

			UtilsView.updateVisibility(new View[] {
                    mHeaderNews
            }, new View[] {
                    mTabs
            }, null);

			verifySwipeEnabled();

			// Setting the view pager to the "latest" item
			mViewPager.setCurrentItem(1, false);

            // If setCurrentItem just moved the pager, onPageSelected may already have sent the
            // metrics and cleared the flag.
            if (mPendingSendMetrics) {
                sendMetrics(mViewPager.getCurrentItem());
            }
		}

		/**
		 * Setting up the UI.
		 */
		void setupUI() {
			mViewPager.setAdapter(mAdapter);
			mTabs.setViewPager(mViewPager);
			mTabs.setOnPageChangeListener(mPageChangeListener);
		}

		/**
		 * Verify if the swipe will be enabled or not. The swipe will be enabled only if we are displaying the live tab
		 * and if we are not in portrait orientation.
		 */
		void verifySwipeEnabled() {
			// The orientation is read at call time. It is only re-evaluated when showAllTabs or
			// showOnlyNews run, not on each configuration change.
			final boolean enable = mIsShowingLiveTab
					&& UOLApplication.getInstance().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
			mViewPager.setSwipeEnabled(enable);
		}
	}

	/**
	 * This class is used to handle the reload action. In case there's a news that needs to reset the page.
	 * 
	 */
	class ReloadReceiver extends BroadcastReceiver {

		private ReloadReceiver() {
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Only the loading state is shown; the tabs stay as they were until the host calls
			// showOnlyNews or showAllTabs.
			reloadFragment();
		}

	}

    final class PageChangeListener implements ViewPager.OnPageChangeListener {

        private PageChangeListener() {
        }

        @Override
        public final void onPageScrollStateChanged(final int position) {
            // Do nothing
        }

        @Override
        public final void onPageScrolled(final int position, final float pageOffset, final int pageOffsetPixels) {
            // Do nothing
        }

        @Override
        public final void onPageSelected(final int position) {
            // The first comparison is against 0, or the restored page, so selecting that same page
            // reports nothing.
            if (mViewPagerCurrentPage != position) {
                // Only a page different from the current one counts as a page change.
                mViewPagerCurrentPage = position;
                sendMetrics(position);
            }
        }

    }

}
