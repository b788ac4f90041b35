/*
 * Base for the home tabs: it tracks whether a tab is visible and loaded, and it owns a UI holder
 * that switches a tab between loading, normal and empty views. Subclasses supply loadFragment,
 * moveToStart and verifyScreenCreated, and they call setIsLoaded after a successful fetch.
 * onResume reloads only a visible tab that has not loaded yet. onDestroyView and onResumeUOL with
 * a reset clear the flags, so the next resume fetches again. The visible-tab flag is kept across
 * re-creation through the saved state Bundle.
 */
package br.com.obnelia.cotacoes.view.main.tabs;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.tools.customheaderlistview.CustomHeaderListView;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.util.UtilsView;

import org.apache.commons.lang3.StringUtils;

public abstract class HomeBaseFragment extends AbstractUOLFragment {
    private static final String EXTRA_IS_CURRENT_FRAGMENT = "HomeBaseFragment.EXTRA_IS_CURRENT_FRAGMENT";

    /**
     * Set by the owner through setIsCurrentFragment; it gates reloads on resume and detail-pane
     * updates in subclasses.
     */
    private boolean mIsCurrentFragment;
    private boolean mIsLoaded;
    private boolean mNeedReload = true;
    /**
     * Stays true until the first setIsLoaded, which lets subclasses pick a default selection only
     * once.
     */
    private boolean mFirstLoad = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mIsCurrentFragment = savedInstanceState.getBoolean(EXTRA_IS_CURRENT_FRAGMENT, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when all three hold, so a hidden tab or one that already has data does no
        // request on resume.
        if (mIsCurrentFragment && mNeedReload && !mIsLoaded) {
            loadFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mNeedReload = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone, so when the view is created again it must be treated as a first,
        // unloaded load.
        mIsLoaded = false;
        mNeedReload = true;
        mFirstLoad = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_IS_CURRENT_FRAGMENT, mIsCurrentFragment);
    }

    public void setIsCurrentFragment(final boolean isCurrentFragment) {
        mIsCurrentFragment = isCurrentFragment;
    }

    public void setIsLoaded() {
        mIsLoaded = true;
        mFirstLoad = false;
    }

    /**
     * Used by the try-again button and by the owner: it reloads when nothing is loaded and the
     * views exist, and otherwise, on tablets, reselects the first row.
     */
    public void forceLoadFragment() {
        if (!mIsLoaded && verifyScreenCreated()) {
            loadFragment();
        } else if (UtilsDisplay.isTablet()) {
            moveToStart();
        }
    }

    public abstract void loadFragment();

    public abstract void moveToStart();

    protected abstract boolean verifyScreenCreated();

    public String getTabID() {
        return this.getClass().getSimpleName();
    }

    public boolean isCurrentFragment() {
        return mIsCurrentFragment;
    }

    public boolean isFirstLoad() {
        return mFirstLoad;
    }

    @Override
    public void onResumeUOL(boolean resetTimePassed) {
        // When true, all three flags are reset so that the next onResume fetches fresh data for
        // the visible tab.
        if (resetTimePassed) {
            mIsLoaded = false;
            mNeedReload = true;
            mFirstLoad = true;
        }
    }

    class TryAgainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            forceLoadFragment();
        }
    }

    /**
     * Returns 0 here, so subclasses that use the recycler view override this with the id of a real
     * view.
     */
    protected int getRecycleViewId() {
        return 0;
    }


    public class UI {
        /**
         * Decides which of the two list widgets is shown; the other one is hidden in every state.
         */
        private final boolean mUseRecyclerView;

        private ProgressBar mProgress;
        private TextView mEmptyText;
        private LinearLayout mEmptyArea;
        private TextView mUpdate;
        private CustomHeaderListView mListView;
        private RecyclerView mRecyclerView;

        private View mUpdateDivider;
        private CustomTextView mTryAgain;

        public UI(final View parent, boolean useRecyclerView) {
            mUseRecyclerView = useRecyclerView;
            mProgress = (ProgressBar) parent.findViewById(R.id.empty_layout_progress);
            mEmptyText = (TextView) parent.findViewById(R.id.empty_layout_empty_label);
            mEmptyArea = (LinearLayout) parent.findViewById(R.id.empty_layout_empty_area);
            mUpdate = (TextView) parent.findViewById(R.id.main_tab_fragment_update);
            mListView = (CustomHeaderListView) parent.findViewById(R.id.main_tab_fragment_list);
            mRecyclerView = (RecyclerView) parent.findViewById(getRecycleViewId());
            // When useRecyclerView is true the recycler view must be in the layout, because it is
            // used without a null check; the same holds for the list view when it is false.
            if (mUseRecyclerView) {
                mRecyclerView.setVisibility(View.VISIBLE);
                if (mListView != null) {
                    mListView.setVisibility(View.GONE);
                }
            } else {
                if (mRecyclerView != null) {
                    mRecyclerView.setVisibility(View.GONE);
                }
                mListView.setVisibility(View.VISIBLE);
                mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            // The try-again button and the divider are looked up only on tablets, so on phones
            // both stay null.
            if (UtilsDisplay.isTablet()) {
                mTryAgain = (CustomTextView) parent.findViewById(R.id.empty_layout_try_again);
                mTryAgain.setOnClickListener(new TryAgainClickListener());
                mUpdateDivider = parent.findViewById(R.id.main_tab_fragment_update_divider);
            }
        }

        public void setUpdated(final String updated) {
            if (mUpdate == null) {
                return;
            }
            // A blank timestamp clears the label rather than showing the format text with nothing
            // in it.
            if (StringUtils.isNotBlank(updated)) {
                mUpdate.setText(getString(R.string.main_tab_fragment_update_text, updated));
            } else {
                mUpdate.setText("");
            }
        }

        public void setAdapter(BaseAdapter adapter) {
            if (mListView != null) {
                mListView.setAdapter(adapter);
            }
        }

        public void setAdapter(RecyclerView.Adapter<?> adapter) {
            if (mRecyclerView != null) {
                mRecyclerView.setAdapter(adapter);
            }
        }

        public void setRecyclerViewLayoutManager(RecyclerView.LayoutManager layoutManager) {
            if (mRecyclerView != null) {
                mRecyclerView.setLayoutManager(layoutManager);
            }
        }

        public void showEmptyLabel() {
            UtilsView.updateVisibility(new View[]{mEmptyArea, mEmptyText, mTryAgain}, null,
                    new View[]{mUpdateDivider});
        }

        public void toLoadingState() {
            ViewGroup showView = mRecyclerView;
            ViewGroup removeView = mListView;
            if (!mUseRecyclerView) {
                showView = mListView;
                removeView = mRecyclerView;
            }
            // Loading shows the progress inside the empty area and hides both lists, the labels
            // and the retry button.
            UtilsView.updateVisibility(new View[]{mProgress, mEmptyArea},
                    null,
                    new View[]{mEmptyText, showView, removeView, mUpdate, mTryAgain, mUpdateDivider});
        }

        public void toNormalState() {
            ViewGroup showView = mRecyclerView;
            ViewGroup removeView = mListView;
            if (!mUseRecyclerView) {
                showView = mListView;
                removeView = mRecyclerView;
            }
            // In the normal state the active list, the update time and the divider are visible,
            // and every empty or loading view is hidden.
            UtilsView.updateVisibility(new View[]{showView, mUpdate, mUpdateDivider},
                    null,
                    new View[]{mEmptyArea, mEmptyText, mProgress, removeView, mTryAgain});
        }

        public void toEmptyState() {
            ViewGroup showView = mRecyclerView;
            ViewGroup removeView = mListView;
            if (!mUseRecyclerView) {
                showView = mListView;
                removeView = mRecyclerView;
            }
            // The empty state shows the message and the retry button and hides both lists and the
            // update time.
            UtilsView.updateVisibility(new View[]{mEmptyArea, mEmptyText, mTryAgain},
                    null,
                    new View[]{mProgress, showView, mUpdate, removeView, mUpdateDivider});
        }

        public void moveToBegin() {
            if (mUseRecyclerView) {
                // The recycler view jumps to the top at once, while the list view scrolls there
                // smoothly.
                mRecyclerView.getLayoutManager().scrollToPosition(0);
            } else {
                mListView.smoothScrollToPosition(0);
            }
        }

        protected RecyclerView getRecyclerView() {
            return mRecyclerView;
        }
    }
}
