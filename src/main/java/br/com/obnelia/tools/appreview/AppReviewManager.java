package br.com.obnelia.tools.appreview;

import android.app.Activity;
import android.content.Context;

import br.com.obnelia.tools.ads.controller.InterstitialListener;
import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.appreview.controller.AppReviewCustomEmailHandler;
import br.com.obnelia.tools.appreview.model.bean.AppReviewConfigBean;
import br.com.obnelia.tools.appreview.model.bean.AppReviewTrackBean;
import br.com.obnelia.tools.appreview.model.business.ShowDialogValidationBO;
import br.com.obnelia.tools.appreview.utils.UtilsExternalAction;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.controller.MetricsTrackerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that decides when to show the review dialog. It feeds each sent metrics track and the
 * latest interstitial state into ShowDialogValidationBO.
 */
public final class AppReviewManager {

    /**
     * Page counts at or below this value are ignored, so the last positive count is kept.
     */
    private static final int INVALID_REMAIN_PAGES = 0;

    private static final String LOG_TAG = AppReviewManager.class.getSimpleName();

    private static AppReviewManager sInstance;

    private final MetricsTrackerListener mMetricsTrackerListener = new MetricsListenerImpl();
    private final InterstitialListener mInterstitialListener = new InterstitialListenerImpl();
    private final ShowDialogValidationBO mShowDialogValidationBO = new ShowDialogValidationBO();
    private final List<String> mLastMetricsParams = new ArrayList<>();

    /**
     * Held weakly because the singleton outlives any one screen. get() may return null once the
     * context is collected.
     */
    private WeakReference<Context> mContext;
    private boolean mIsInterstitialReady;
    private int mRemainingPages;
    private String mLastMetricTrack;
    private AppReviewConfigBean mConfigBean;
    private AppReviewCustomEmailHandler mEmailHandler;

    private AppReviewManager() {

    }

    /**
     * Provide the {@link AppReviewManager} singleton instance.
     * @return The instance.
     */
    public static synchronized AppReviewManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppReviewManager();
        }
        return sInstance;
    }

    /**
     * This needs to be called before trying to show the review dialog. Same as
     * {@link #initialize(Context, AppReviewConfigBean)}, also setting a custom handler used
     * by {@link #sendEmail(Context)}.
     *
     * @param context The current valid Context.
     * @param configBean The review configuration.
     * @param emailHandler The handler that sends the suggestion e-mail.
     */
    public final void initialize(final Context context,
                                 final AppReviewConfigBean configBean,
                                 final AppReviewCustomEmailHandler emailHandler) {
        initialize(context, configBean);
        mEmailHandler = emailHandler;
    }

    /**
     * This needs to be called before trying to show the review dialog. It stores the
     * configuration and the context and registers the metrics and interstitial listeners.
     *
     * @param context The current valid Context.
     * @param configBean The review configuration.
     */
    public final void initialize(final Context context,
                                 final AppReviewConfigBean configBean) {
        mConfigBean = configBean;
        mContext = new WeakReference<>(context);
        mShowDialogValidationBO.comingFromBackground();
        UOLMetricsTrackerManager.getInstance().addListener(mMetricsTrackerListener);
        InterstitialManager.getInstance().addListener(mInterstitialListener);
    }

    /**
     * Removes the metrics and interstitial listeners registered on initialize.
     */
    public final void finish() {
        UOLMetricsTrackerManager.getInstance().removeListener(mMetricsTrackerListener);
        InterstitialManager.getInstance().removeListener(mInterstitialListener);
    }

    public final AppReviewConfigBean getConfigBean() {
        return mConfigBean;
    }

    /**
     * This needs to be called after initialize and passing the current configBean, to execute the
     * action when user clicks on send email.
     *
     * @param context The current valid Activity context.
     */
    public final void sendEmail(final Context context) {
        if ((mConfigBean == null) || (!(context instanceof Activity))) {
            throw new IllegalStateException("O manager não está inicializado corretamente ou " +
                    "contexto não é valido.");
        }

        if (mEmailHandler != null) {
            mEmailHandler.sendEmail(mConfigBean);
        } else {
            UtilsExternalAction.sendEmail(context, mConfigBean);
        }
    }

    /**
     * This will be called to send the user to the Play Store.
     */
    public final void openPlayStore() {
        // After initialize the reference may already be cleared, and that null is passed on
        // unchanged.
        if (mContext != null) {
            UtilsExternalAction.openPlayStore(mContext.get());
        } else {
            throw new IllegalStateException("O manager não está inicializado corretamente.");
        }
    }

    /**
     * Runs only through the listener registered in initialize, so mContext is set by then. The
     * track bean is built and checked before mLastMetricTrack and mLastMetricsParams are
     * overwritten, so it sees the prior track as previous.
     */
    private void processMetricsListener(final String track,
                                        final List<String> params,
                                        final boolean trackResult) {
        mShowDialogValidationBO.openIfNeedShowReview(mContext.get(), updateTrackBean(track, params),
                mRemainingPages, mIsInterstitialReady);

        mLastMetricTrack = track;
        // Copies into the kept list rather than holding the caller's list; a null params list
        // leaves it empty.
        mLastMetricsParams.clear();
        if (params != null) {
            mLastMetricsParams.addAll(params);
        }
    }

    /**
     * On the first track the previous track is null and its params list is empty. The previous
     * params are the manager's own list, which is refilled right after the check.
     */
    private AppReviewTrackBean updateTrackBean(final String track, final List<String> params) {
        final AppReviewTrackBean trackBean = new AppReviewTrackBean();

        trackBean.setCurrentTrack(track);
        trackBean.setCurrentTrackParams(params);
        trackBean.setPreviousTrack(mLastMetricTrack);
        trackBean.setPreviousTrackParams(mLastMetricsParams);
        return trackBean;
    }

    /**
     * Readiness is always replaced, but the page count only when positive. For example, updates of
     * 3 then 0 leave mRemainingPages at 3.
     */
    private void processInterstitialListener(
            final int remainingPages, final boolean isInterstitialReady) {
        if (remainingPages > INVALID_REMAIN_PAGES) {
            mRemainingPages = remainingPages;
        }
        mIsInterstitialReady = isInterstitialReady;
    }

    class MetricsListenerImpl implements MetricsTrackerListener {

        @Override
        public void trackSent(boolean success, String track, List<String> params) {
            processMetricsListener(track, params, success);
        }
    }

    class InterstitialListenerImpl implements InterstitialListener {

        @Override
        public void beforeInterstitialDisplaying() {

        }

        @Override
        public void afterInterstitialClosing() {
            mShowDialogValidationBO.onInterstitialClosed();
        }

        @Override
        public void updatedInterstitial(int remainingPages, boolean readyToShow) {
            processInterstitialListener(remainingPages, readyToShow);
        }
    }
}
