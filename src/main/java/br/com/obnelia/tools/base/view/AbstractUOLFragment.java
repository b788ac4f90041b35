/*
 * Base fragment that ties data loading, resume handling, dialog buttons and banner ads to the
 * fragment lifecycle and leaves hooks for subclasses to override. onCreate restores the saved
 * loading state and registers two receivers on the application context, and onDestroy removes
 * them. The reset broadcast only raises a flag, which the next counted resume reads and then
 * clears. onViewCreated picks showData or loadData from the restored state, so a subclass must set
 * SUCCESSFULLY_LOADED itself for a recreated fragment to skip reloading. Ads are driven only after
 * setAds, and the default-layout helpers need initBaseUI first because they use the view holder it
 * creates.
 */
package br.com.obnelia.tools.base.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.base.view.baselayout.BaseViewHolder;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment;

import java.io.Serializable;

/**
 * Classe base dos fragments do app, hospedados por uma {@link AbstractUOLActivity}.
 * <p>
 * Once its view is created it shows or loads its data (showData/loadData). Like the activity, on
 * each resume that is not a return from background nor the end of an interstitial it calls
 * onResumeAfterResetTime (when the app was reset meanwhile), onResumeUOL and sendMetricsOnResume.
 * It also forwards the alert dialog buttons to the onDialog hooks, keeps its banner ads in step
 * with its lifecycle and, through initBaseUI, manages the default layout (uol_base_layout) in its
 * normal, empty and loading states.
 */
public class AbstractUOLFragment extends Fragment {

    /**
     * Estado do carregamento dos dados do fragment.
     */
    public enum LoadingState {
        LOADING,
        SUCCESSFULLY_LOADED,
        ERROR_LOADED
    }

    /**
     * Namespaced with the full class name so it cannot clash with keys that subclasses put in the
     * same saved-state Bundle.
     */
    private static final String LOADING_STATE_KEY = "br.com.obnelia.tools.base.view.AbstractUOLFragment.LOADING_STATE";

    /**
     * Kept across a recreation of the fragment, e.g. a screen rotation.
     */
    private LoadingState mLoadingState = LoadingState.LOADING;

    /**
     * Null until initBaseUI is called.
     */
    private BaseViewHolder mBaseViewHolder;

    /**
     * Given by setAds. While it is null, every ads step in resume, pause and destroy is skipped.
     */
    private UOLAds mAds;

    /**
     * Set by the reset broadcast and used by the next resume.
     */
    private boolean mResetTimePassed;

    /**
     * Registered in onCreate on the application context, not on the view, so it lives until
     * onDestroy unregisters it.
     */
    private ReloadReceiver mReloadReceiver;

    /**
     * Receives the dialog button events from registration in onCreate until onDestroy, so its
     * hooks may run while the fragment has no view.
     */
    private AlertDialogReceiver mAlertDialogReceiver;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh fragment, or a Bundle saved without this key, keeps the default LOADING.
        if (savedInstanceState != null && savedInstanceState.getSerializable(LOADING_STATE_KEY) != null) {
            mLoadingState = (LoadingState) savedInstanceState.getSerializable(LOADING_STATE_KEY);
        }

        mReloadReceiver = new ReloadReceiver();
        // The application context keeps the receiver registered while the fragment is paused, so a
        // reset that happens meanwhile is still recorded for the next resume.
        UOLApplication.getInstance().registerReceiver(mReloadReceiver, new IntentFilter(BaseIntentConstants.INTENT_NOTIFY_RESET_TIME));

        mAlertDialogReceiver = new AlertDialogReceiver();
        UOLAlertDialogFragment.registerReceiver(mAlertDialogReceiver, UOLApplication.getInstance());
    }

    /**
     * Shows the data when they are already loaded (e.g. kept across a rotation) and loads them
     * otherwise. Subclasses that load by themselves override this without calling super.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Example: a rotation after the subclass called setLoadingState(SUCCESSFULLY_LOADED) goes
        // to showData, while LOADING or ERROR_LOADED loads again.
        if (mLoadingState == LoadingState.SUCCESSFULLY_LOADED) {
            showData();
        } else {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null when the host is not an AbstractUOLActivity. In that case both the hooks and the
        // ads update below are skipped.
        final AbstractUOLActivity activity = getUOLActivity();

        // A return from background or from an interstitial does not count as a new visit. The
        // hooks are skipped and the reset flag is kept until a resume that counts.
        if (activity != null && !activity.isComingFromBackground() && !activity.isInterstitialDisplayed()) {
            // onResumeAfterResetTime runs first, then onResumeUOL receives the same flag value.
            if (mResetTimePassed) {
                onResumeAfterResetTime();
            }
            onResumeUOL(mResetTimePassed);
            sendMetricsOnResume();
            // Cleared only after both hooks have seen it, and only in this branch, so a flag
            // raised before a skipped resume survives to the next counted one.
            mResetTimePassed = false;
        }

        // Runs on every resume, including the ones the hooks skip; the activity's flags are passed
        // so the banner can tell those cases apart.
        if (mAds != null && activity != null) {
            // The config and the tag are read again on each resume, so subclass overrides may
            // change between visits. A null config is passed as is, while a null tag leaves the
            // banner's current tag.
            mAds.setUOLAdsConfigBean(getUOLAdsConfigBean());
            final String adsTag = getAdsTag();
            if (adsTag != null) {
                mAds.updateAdsTag(adsTag);
            }
            mAds.updateOnResume(activity.isComingFromBackground(), activity.isComingFromBackgroundAfterSplash(),
                    activity.isInterstitialDisplayed());
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the fragment itself pauses.
        if (mAds != null) {
            mAds.pause();
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreate when the fragment is recreated.
        outState.putSerializable(LOADING_STATE_KEY, mLoadingState);
    }

    @Override
    public void onDestroy() {
        // Any exception from unregistering, for example a receiver that is not registered, is
        // swallowed so the rest of the teardown still runs.
        try {
            UOLApplication.getInstance().unregisterReceiver(mReloadReceiver);
        } catch (Exception e) {
            // Não precisamos processar essa exception.
        }

        try {
            UOLApplication.getInstance().unregisterReceiver(mAlertDialogReceiver);
        } catch (Exception e) {
            // Não precisamos processar essa exception.
        }

        // The banner is destroyed before super.onDestroy.
        if (mAds != null) {
            mAds.destroy();
        }

        super.onDestroy();
    }

    /* Activity ---------------------------------------------------------------------------------- */

    /**
     * @return true se o fragment está em uma activity que não está sendo finalizada.
     */
    public boolean isActivityValid() {
        final FragmentActivity activity = getActivity();
        // False both when detached (no activity) and while the activity is finishing.
        return activity != null && !activity.isFinishing();
    }

    /**
     * @return A activity do fragment, ou null se ele não estiver em uma {@link AbstractUOLActivity}.
     */
    public AbstractUOLActivity getUOLActivity() {
        final FragmentActivity activity = getActivity();
        // instanceof is false for null, so a detached fragment also gets null.
        return activity instanceof AbstractUOLActivity ? (AbstractUOLActivity) activity : null;
    }

    /**
     * These helpers return false instead of failing when there is no AbstractUOLActivity host.
     */
    public boolean isActivityVisible() {
        final AbstractUOLActivity activity = getUOLActivity();
        return activity != null && activity.isActivityVisible();
    }

    public boolean isActivityComingFromBackground() {
        final AbstractUOLActivity activity = getUOLActivity();
        return activity != null && activity.isComingFromBackground();
    }

    public boolean isActivityComingFromBackgroundAfterSplash() {
        final AbstractUOLActivity activity = getUOLActivity();
        return activity != null && activity.isComingFromBackgroundAfterSplash();
    }

    public boolean isInterstitialDisplayed() {
        final AbstractUOLActivity activity = getUOLActivity();
        return activity != null && activity.isInterstitialDisplayed();
    }

    public boolean hasActivityChangedScreenOrientation() {
        final AbstractUOLActivity activity = getUOLActivity();
        return activity != null && activity.hasChangedScreenOrientation();
    }

    /**
     * Conta uma nova tela para o interstitial da activity.
     */
    public void incrementInterstitialCount() {
        final AbstractUOLActivity activity = getUOLActivity();
        if (activity != null) {
            // Does nothing when the host is not an AbstractUOLActivity.
            activity.incrementInterstitialCount();
        }
    }

    /* Ads --------------------------------------------------------------------------------------- */

    public void setAds(final UOLAds ads) {
        mAds = ads;
    }

    public UOLAds getAds() {
        return mAds;
    }

    /**
     * @return Tag dos anúncios do fragment, ou null para manter a do banner.
     */
    public String getAdsTag() {
        // Applied to the banner on each resume whenever it is not null.
        return null;
    }

    public UOLAdsConfigBean getUOLAdsConfigBean() {
        // The default null is handed to the banner on every resume; override it to supply a
        // config.
        return null;
    }

    /* Layout padrão ----------------------------------------------------------------------------- */

    /**
     * Prepara o layout padrão incluído em root. The try-again button calls loadData().
     *
     * @param root      view que contém o uol_base_layout.
     * @param dataViews views do conteúdo, escondidas nos estados vazio e carregando.
     */
    public void initBaseUI(final View root, final View... dataViews) {
        // Each call replaces the holder. The setUiTo*State, hideLoading and setEmptyLabelText
        // methods need this to have run first, since they dereference it.
        mBaseViewHolder = new BaseViewHolder(root);
        mBaseViewHolder.setDataViews(dataViews);
        // The click runs the subclass's loadData, the same hook used when the view is created
        // without data.
        mBaseViewHolder.setTryAgainButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                loadData();
            }
        });
    }

    public void setUiToNormalState() {
        // Changes only the views; mLoadingState stays as it was.
        mBaseViewHolder.toNormalState();
    }

    public void setUiToEmptyState() {
        mBaseViewHolder.toEmptyState();
    }

    public void setUiToLoadingState() {
        mBaseViewHolder.toLoadingState();
    }

    public void hideLoading() {
        mBaseViewHolder.hideLoading();
    }

    public void setEmptyLabelText(final String emptyLabel) {
        mBaseViewHolder.setEmptyLabelText(emptyLabel);
    }

    /**
     * The state is set by the fragment itself; the setUiTo*State methods do not change it.
     */
    public LoadingState getLoadingState() {
        return mLoadingState;
    }

    public void setLoadingState(final LoadingState loadingState) {
        mLoadingState = loadingState;
    }

    /* Hooks ------------------------------------------------------------------------------------- */

    /**
     * Carrega os dados do fragment. Called when the view is created without loaded data, and by the
     * try-again button of the default layout.
     */
    public void loadData() {
        // Para os herdeiros que carregam dados.
    }

    /**
     * Exibe os dados carregados. Called when the view is created with the data already loaded.
     */
    public void showData() {
        // Para os herdeiros que exibem dados.
    }

    /**
     * Envia as métricas da tela.
     */
    public void sendMetricsOnResume() {
        // Para os herdeiros que enviam métricas.
    }

    /**
     * @param resetTimePassed true se o aplicativo foi reiniciado por ter passado mais que o tempo
     *                        de reset em background.
     */
    public void onResumeUOL(final boolean resetTimePassed) {
        // Para os herdeiros que tratam a volta à tela.
    }

    /**
     * Chamado na volta à tela depois que o aplicativo foi reiniciado por ter passado mais que o
     * tempo de reset em background.
     */
    public void onResumeAfterResetTime() {
        // Para os herdeiros que recarregam os dados.
    }

    /**
     * The tag tells apart the dialogs a fragment shows, and data is whatever the receiver got with
     * the click.
     */
    public void onDialogPositiveButtonClick(final String tag, final Serializable data) {
        // Método que deve ser tratado nos fragments herdeiros que contém UOLAlertDialogs.
    }

    public void onDialogNegativeButtonClick(final String tag, final Serializable data) {
        // Método que deve ser tratado nos fragments herdeiros que contém UOLAlertDialogs.
    }

    public void onDialogBackButtonClick(final String tag) {
        // Método que deve ser tratado nos fragments herdeiros que contém UOLAlertDialogs.
    }

    private class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A receiver registered without a handler runs on the main thread, the same thread as
            // onResume, so this plain field needs no synchronization.
            mResetTimePassed = true;
        }
    }

    private class AlertDialogReceiver extends UOLAlertDialogFragment.UOLAlertDialogReceiver {
        @Override
        public void onPositiveButtonClick(final String tag, final Serializable data) {
            // Forwards to the outer fragment so subclasses override only the onDialog hooks.
            AbstractUOLFragment.this.onDialogPositiveButtonClick(tag, data);
        }

        @Override
        public void onNegativeButtonClick(final String tag, final Serializable data) {
            AbstractUOLFragment.this.onDialogNegativeButtonClick(tag, data);
        }

        @Override
        public void onBackButtonClick(final String tag) {
            AbstractUOLFragment.this.onDialogBackButtonClick(tag);
        }
    }
}
