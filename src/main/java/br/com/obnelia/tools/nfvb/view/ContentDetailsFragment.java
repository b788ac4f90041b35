/*
 * Shows a swipeable series of content items (news, blogs or app-link indexing items) in a
 * ViewPager, taking the list, content type, start position and ad segmentation map from the
 * hosting activity's intent. onCreate restores a saved list and page after recreation, and
 * onCreateView builds the UI holder, loads the intent data, installs a ContentDetailsAdapter as
 * both pager adapter and page-change listener, and then picks the empty or normal state. Each page
 * selection reported back by the adapter refreshes the banner ad with a config built from that
 * page's URL and the ad map. A swipe hint appears only when there are two or more items, hides on
 * tap or when a countdown ends, and stores its dismissal in shared preferences per content type.
 */
package br.com.obnelia.tools.nfvb.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.ContentDetailsAdapter;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.ContentDetailsItemBean;
import br.com.obnelia.tools.views.util.UtilsView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContentDetailsFragment extends AbstractUOLFragment implements ContentDetailsAdapter.ContentDetailsViewPagerListener {

    private static final String LOG_TAG = ContentDetailsFragment.class.getSimpleName();

    private static final String LIST_KEY = "list_key";
    private static final String POSITION_KEY = "position_key";
    private static final int DEFAULT_POSITION = 0;
    /**
     * Seconds the hint stays up; converted when the timer starts, so 5 * 1000 = 5000 ms.
     */
    private static final long HELP_CONTDOWN_TIME = 5;
    /**
     * Passed to the timer unchanged, so it acts as a tick interval in milliseconds; onTick does
     * nothing with the ticks.
     */
    private static final long HELP_INTERVAL_TIME = 1;

    private ContentItemType mItemType;
    private ContentDetailsAdapter mAdapter;
    private List<ContentDetailsItemBean> mDetailsList;
    private UI mUI;
    private HashMap<String, ArrayList<String>> mAdsMap;
    /**
     * Page to open: the saved page after recreation, otherwise the intent's starting position,
     * otherwise 0.
     */
    private int mCurrentPosition;
    /**
     * True while the hint is on screen; seeded from the stored preference in verifyToShowHelp and
     * cleared by dismissHelp.
     */
    private AtomicBoolean mHelpDraw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults are set first so a missing or failing bundle still leaves page 0 and a non-null
        // flag.
        mCurrentPosition = DEFAULT_POSITION;
        mHelpDraw = new AtomicBoolean(false);
        if (savedInstanceState != null) {
            // A bad cast or read is only logged, leaving the list null and the page at 0;
            // onCreateView later replaces the list whenever the intent carries a supported content
            // type.
            try {
                mDetailsList = (List<ContentDetailsItemBean>) savedInstanceState.getSerializable(LIST_KEY);
                mCurrentPosition = savedInstanceState.getInt(POSITION_KEY);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error ao receber o bundle", e);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.content_details_fragment, container, false);

        // mUI must exist before setDetailsList and setAdapter run, because both use it.
        mUI = new UI(rootView);

        Intent intent = getActivity().getIntent();
        if (intent != null && intent.getExtras() != null) {
            // With no type, or a type outside the three cases below, no list or adapter is set up
            // and the layout is returned as inflated.
            mItemType = (ContentItemType)intent.getExtras().get("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_TYPE");
            mAdsMap = (HashMap<String, ArrayList<String>>) intent.getExtras().getSerializable("br.com.obnelia.tools.nfvb.extra.ADS_SEG_MAP");

            if (mItemType != null) {
                switch (mItemType) {

                    case NEWS:
                    case BLOGS:
                    case APPLINKSINDEXING:
                        setDetailsList((List<ContentDetailsItemBean>) intent.getSerializableExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_LIST"));

                        // After an orientation change the page restored in onCreate is kept
                        // instead of the intent's starting position.
                        if (!hasActivityChangedScreenOrientation()) {
                            mCurrentPosition = intent.getIntExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_LIST_POSITION", mCurrentPosition);
                        }

                        // The root view is passed because getView() still returns null while
                        // onCreateView is running.
                        setAdapter(mUI.mRootView);
                        mUI.updateUI();
                        break;

                    default:
                        break;
                }
            }
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is saved even when null, which reads back as a null list in onCreate.
        outState.putSerializable(LIST_KEY, (Serializable)mDetailsList);
        if (mUI != null && mUI.mViewPager != null) {
            // Saves the pager's live page rather than mCurrentPosition, so swipes made since
            // creation survive recreation.
            outState.putInt(POSITION_KEY, mUI.mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the title the item pages publish to the shared singleton.
        NFVBSingleton.getInstance().setCurrentWebviewTitle("");
        if (mDetailsList != null) {
            mDetailsList.clear();
        }

        if (mAdapter != null) {
            mAdapter.clearAdapter();
            mAdapter.setViewPagerListener(null);
            // mUI is non-null here because the adapter is only created after mUI.
            mUI.mViewPager.removeOnPageChangeListener(mAdapter);
        }

        super.onDestroy();
    }

    /**
     * Must be called after onCreateView has built mUI, since it goes on to use mUI.
     */
    public void setDetailsList(List<ContentDetailsItemBean> detailsList) {
        this.mDetailsList = detailsList;

        // After the list is defined -> check if to show help message to user
        mUI.verifyToShowHelp();
    }

    @Override
    public void onContentDetailsPageSelected() {
        // Called through the adapter on each page selection: counts an interstitial opportunity
        // and, when a banner exists, re-targets it with the new page's params and tag.
        incrementInterstitialCount();
        if (getAds() != null) {
            getAds().setUOLAdsConfigBean(getUOLAdsConfigBean());
            getAds().updateAdsTag(getAdsTag());
            getAds().updateOnResume(isActivityComingFromBackground(), isActivityComingFromBackgroundAfterSplash(), isInterstitialDisplayed());
        }
    }

    @Override
    public String getAdsTag() {
        // Any type other than BLOGS, including APPLINKSINDEXING and a null type, uses the news
        // tag.
        return mItemType == ContentItemType.BLOGS ? "blogs-interna" : "noticias-interna";
    }

    @Override
    public UOLAdsConfigBean getUOLAdsConfigBean() {
        UOLAdsConfigBean bean = new UOLAdsConfigBean();
        if (mDetailsList != null && !mDetailsList.isEmpty()) {
            // Uses the adapter's position when the adapter exists and reports zero or more,
            // otherwise mCurrentPosition; for example, adapter at 3 picks item 3, and no adapter
            // with mCurrentPosition 2 picks item 2.
            ContentDetailsItemBean item = mDetailsList.get(
                    mAdapter != null && mAdapter.getCurrentPosition() >= 0
                            ? mAdapter.getCurrentPosition() : mCurrentPosition);

            if (item != null) {
                // Add custom params by site
                if (mAdsMap != null && !mAdsMap.isEmpty()) {
                    // Every entry of the segmentation map becomes an ad param, keyed and valued as
                    // in the map.
                    for (Map.Entry<String,ArrayList<String>> entry : mAdsMap.entrySet()) {
                        bean.addParam(entry.getKey(), entry.getValue());
                    }
                }

                // Set content url
                if (item.getShareUrl() != null) {
                    // The share URL wins over the mobile URL; with both null the config carries no
                    // content URL.
                    bean.setContentUrl(item.getShareUrl());
                }
                else if (item.getMobileUrl() != null) {
                    bean.setContentUrl(item.getMobileUrl());
                }
            }
        }

        return bean;
    }

    private void setAdapter(View rootView) {
        View view = rootView == null ? getView() : rootView;
        if (view != null && getActivity() != null) {
            // Passing this as listener routes the adapter's page selections to
            // onContentDetailsPageSelected.
            mAdapter = new ContentDetailsAdapter(getActivity().getSupportFragmentManager(), mDetailsList, this);
            mUI.mViewPager.setAdapter(mAdapter);
            mUI.mViewPager.addOnPageChangeListener(mAdapter);
            // Posting defers the jump until the pager has been attached and laid out.
            mUI.mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    // Moving to page 0 when the pager already sits on 0 fires no page-selected
                    // event, so the first page's selection is triggered by hand to run the ad
                    // refresh.
                    if (mCurrentPosition == DEFAULT_POSITION) {
                        mAdapter.onPageSelected(mCurrentPosition);
                    }

                    if (mUI != null) {
                        // No animation, so the pager jumps straight to the restored or requested
                        // page.
                        mUI.mViewPager.setCurrentItem(mCurrentPosition, false);
                    }
                }
            });
        }
    }

    /**
     * Gives the preference key for the hint; APPLINKSINDEXING and any other type get null, which
     * makes verifyToShowHelp skip the hint.
     */
    private String getKeyPreferenceHelp() {
        String keyPreferenceKey;

        switch (mItemType) {
            case NEWS:
                keyPreferenceKey = "newsHelp";
                break;

            case BLOGS:
                keyPreferenceKey = "blogsHelp";
                break;

            default:
                keyPreferenceKey = null;
                break;
        }

        return keyPreferenceKey;
    }

    /**
     * Holds the fragment's views; the constructor hands the banner to the ads setup on phones and
     * hides it on tablets, then attaches the hint's touch listener.
     */
    class UI {

        private final View mRootView;
        private final ViewPager mViewPager;
        private final TextView mEmptyLabel;
        private final LinearLayout mHelpView;

        UI(View rootView) {
            mRootView = rootView;
            mViewPager = (ViewPager) rootView.findViewById(R.id.content_details_fragment_viewPager);
            UOLAds ads = (UOLAds) rootView.findViewById(R.id.content_details_fragment_ads_banner);
            if (!UtilsDisplay.isTablet()) {
                setAds(ads);
            }
            // Tablets
            else {
                ads.setVisibility(View.GONE);
            }

            mEmptyLabel = (TextView) rootView.findViewById(R.id.content_details_fragment_empty_label);
            mHelpView = (LinearLayout) rootView.findViewById(R.id.content_details_fragment_help_area);

            setupUI();
        }

        void setupUI() {
            mHelpView.setOnTouchListener(new TouchListener());
        }

        void updateUI() {
            // A null or empty list shows the empty label instead of the pager.
            if (mDetailsList == null || mDetailsList.isEmpty()) {
                toEmptyState();
            } else {
                toNormalState();
            }
        }

        void toNormalState() {
            // The pager goes in the first array and the empty label in the last; toEmptyState
            // swaps them.
            UtilsView.updateVisibility(new View[]{mViewPager}, null, new View[]{mEmptyLabel});
        }

        void toEmptyState() {
            UtilsView.updateVisibility(new View[]{mEmptyLabel}, null, new View[]{mViewPager});
        }

        void verifyToShowHelp() {
            // Needs at least two items, since a single page cannot be swiped.
            if (mDetailsList != null && mDetailsList.size() > 1) {
                String preferenceKey = getKeyPreferenceHelp();
                if (preferenceKey != null) {
                    // Defaults to true, so the hint keeps showing for a type until a dismissal has
                    // stored false under its key.
                    mHelpDraw.set(SharedPreferencesManager.readPreferenceBoolean(
                            UOLSingleton.getInstance().getApplicationContext(),
                            preferenceKey, true));

                    if (mHelpDraw.get()) {
                        UtilsView.updateVisibility(new View[]{mHelpView}, null, null);
                        // Starts a 5000 ms timer whose onFinish hides the hint if a tap has not
                        // already done so.
                        new HelpCountDown(HELP_CONTDOWN_TIME * 1000, HELP_INTERVAL_TIME).start();
                    }
                }
            }
        }

        void verifyToHideHelp() {
            // The guard keeps a later trigger, such as the timer ending after a tap, from hiding
            // and writing again.
            if (mHelpDraw.get()) {
                dismissHelp();
            }
        }

        void dismissHelp() {
            UtilsView.updateVisibility(null, null, new View[]{mHelpView});
            mHelpDraw.set(false);
            // Stores false, the value just set, under the current type's key so the hint stays
            // hidden next time.
            SharedPreferencesManager.writePreferenceBoolean(
                    UOLSingleton.getInstance().getApplicationContext(),
                    getKeyPreferenceHelp(), mHelpDraw.get());
        }
    }

    private class HelpCountDown extends CountDownTimer {

        HelpCountDown(long total, long interval) {
            super(total, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            mUI.verifyToHideHelp();
        }
    }

    private class TouchListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // ACTION_DOWN is consumed so the matching ACTION_UP reaches this listener; other
            // actions return false.
            boolean retValue = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing a touch on the hint dismisses it.
                    mUI.verifyToHideHelp();
                    break;
                default:
                    retValue = false;
                    break;
            }
            return  retValue;
        }
    }
}
