/*
 * Shows a page from outside the app in a webview inside ExternalBrowserActivity and serves the
 * back, forward and copy-link actions of that activity's popup menu. In onCreate it registers
 * itself with the activity as the actions listener and loads its BrowserBean from the launching
 * intent. The popup is handed in later through setBrowserMenuNavigationListener, and
 * checkIfCanGoBackOrForward then pushes the webview's history state to it. Every link tapped is
 * loaded in this same webview, and the fragment takes back presses only while it is resumed.
 */
package br.com.obnelia.tools.nfvb.view.browser.externalbrowser;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.browser.BackHandlerInterface;
import br.com.obnelia.tools.nfvb.controller.browser.BrowserMenuActionsListener;
import br.com.obnelia.tools.nfvb.controller.browser.BrowserMenuNavigationStateListener;
import br.com.obnelia.tools.nfvb.model.bean.browser.BrowserBean;
import br.com.obnelia.tools.nfvb.view.browser.BrowserBaseFragment;
import br.com.obnelia.tools.views.util.UtilsView;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment usado para mostrar um conteudo externo ao app.
 */
public class ExternalBrowserFragment extends BrowserBaseFragment implements BrowserMenuActionsListener {

    private static final String LOG_TAG = "ExternalBrowserFragment";

    /**
     * The host activity, cast in onCreate; this fragment is added to it between onResume and
     * onPause so back presses reach onBack.
     */
    private BackHandlerInterface mBackHandlerInterface;
    /**
     * Stays null until the activity builds its options menu and passes in the popup; until then
     * checkIfCanGoBackOrForward reports nothing.
     */
    private BrowserMenuNavigationStateListener mBrowserMenuNavigationStateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {

            // The host must implement BackHandlerInterface, so a wrong host fails at creation
            // instead of at the first resume.
            if (getActivity() instanceof BackHandlerInterface) {

                mBackHandlerInterface = (BackHandlerInterface) getActivity();

            } else {

                throw new ClassCastException("Activity deve implementar a interface BackHandlerInterface.");
            }

            //informa para a activity como comunicar com o fragment
            ((ExternalBrowserActivity) getActivity()).setBrowserNavigationActionsListener(this);

            //pega as informações enviadas pela activity intent
            Intent intent = getActivity().getIntent();

            if (intent != null) {

                Bundle bundle = intent.getExtras();

                if (bundle != null) {

                    // The key must match the one the launching code used; if it is missing,
                    // getSerializable returns null and that null goes to setItemData.
                    setItemData((BrowserBean) bundle.getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_ITEM"));
                }
            }
        }

        //desativa o timeout de carregamento do webview nesta tela
        setTimeoutEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.external_browser_fragment, container, false);

        // Must be set before any state method runs, since toLoadingState, toNormalState and
        // setProgress all read the loading view through mUI.
        mUI = new BaseUI(view);

        setEmptyLabelText(getString(R.string.external_browser_error_page_load));

        setIsCurrentFragment(true);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        mBackHandlerInterface.addBackHandledFragment(this);
    }

    @Override
    public void onPause() {

        mBackHandlerInterface.removeBackHandledFragment(this);

        super.onPause();
    }

    @Override
    public void onDestroy() {

        ((ExternalBrowserActivity) getActivity()).setBrowserNavigationActionsListener(null);

        super.onDestroy();
    }

    @Override
    public void onBack() {

        backPage();
    }

    @Override
    public void onForward() {

        forwardPage();
    }

    @Override
    public void onCopyLinkToClipboard() {

        copyLinkToClipboard();
    }

    public void setBrowserMenuNavigationListener(BrowserMenuNavigationStateListener browserMenuNavigationState) {

        mBrowserMenuNavigationStateListener = browserMenuNavigationState;

        // Pushes the current history state at once, so a popup created after pages have already
        // loaded does not keep its hidden default.
        checkIfCanGoBackOrForward();
    }

    @Override
    public void checkIfCanGoBackOrForward() {

        // History is read from the webview on each call, so this needs onCreateView to have built
        // mUI.
        boolean canBack = mUI.getWebview().canGoBack();
        boolean canForward = mUI.getWebview().canGoForward();

        if (mBrowserMenuNavigationStateListener != null) {

            mBrowserMenuNavigationStateListener.checkIfCanGoBack(canBack);
            mBrowserMenuNavigationStateListener.checkIfCanGoForward(canForward);

            // The combined flag shows or hides the whole navigation block; for example canBack
            // true and canForward false shows the block with back enabled and forward disabled.
            mBrowserMenuNavigationStateListener.checkIfCanGoBackOrForward(canBack || canForward);

        }
    }

    @Override
    public void toEmptyState(String errorMessage) {

        setToolbarTitle(errorMessage);
        setUiToEmptyState();

        // The loading bar goes in the last array here, the opposite slot from toLoadingState,
        // which passes it in the first.
        UtilsView.updateVisibility(null, null, new View[] {

                mUI.getLoading()
        });

        // Stops the task started in openInternalOrExternalBrowser so a pending timeout does not
        // act on a page already in the error state.
        stopWebViewTimeoutTask();
    }

    @Override
    public void toLoadingState() {

        // A null title makes setToolbarTitle show the loading text until a real title is set.
        setToolbarTitle(null);
        setUiToNormalState();

        UtilsView.updateVisibility(new View[] {

                mUI.getLoading()
        },
        null,
        null);
    }

    @Override
    public void toNormalState() {

        setUiToNormalState();

        UtilsView.updateVisibility(null, null, new View[] {

                mUI.getLoading()
        });
    }

    @Override
    public void setProgress(int progress) {

        mUI.getLoading().setProgress(progress);
    }

    @Override
    public MetricsSendTrackBaseBean configureMetricsTrack(BrowserBean browserItem) {

        // The metrics track comes straight from the bean, with no default.
        return browserItem.getMetricsTrack();
    }

    @Override
    public boolean isAdsEnabled() {

        return true;
    }

    @Override
    public boolean needToSendAppInfoToWebview() {

        //nao é necessario enviar as informações do app para o webview na tela de navegador externo
        return false;
    }

    @Override
    public void openInternalOrExternalBrowser(WebView v, String url) {

        //na tela de navegacao externa todas as urls são carregadas no proprio webview

        addLoadedUrl(url);

        // Order matters: the URL is recorded, the loading state is shown, then the load and its
        // timeout start.
        toLoadingState();

        v.loadUrl(url);

        startWebViewTimeoutTask();
    }

    @Override
    public void setToolbarTitle(String title) {

        try {

            // Null, empty and whitespace-only titles such as "  " all fall back to the loading
            // text.
            if(title == null || StringUtils.isBlank(title)) {

                UtilsToolbar.setTitle((AbstractUOLActivity) getActivity(), getString(R.string.external_browser_toolbar_title_loading));

            } else {

                UtilsToolbar.setTitle((AbstractUOLActivity) getActivity(), title);
            }
        } catch (Exception e) {

            // Errors such as a host that is not an AbstractUOLActivity, or getString on a detached
            // fragment, are logged and not thrown.
            Log.e(LOG_TAG, "Erro ao setar o titulo!", e);
        }
    }
}
