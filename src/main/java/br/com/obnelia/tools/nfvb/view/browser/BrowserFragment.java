/*
 * Configures the base browser fragment to show a page as the main fragment, with ads enabled and
 * app info sent to the web view. Every URL the base class routes through
 * openInternalOrExternalBrowser opens in the external browser.
 */
package br.com.obnelia.tools.nfvb.view.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.browser.BrowserBean;

/**
 * Classe responsável pelo carregamento de urls externas na app.
 */
public class BrowserFragment extends BrowserBaseFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.browser_fragment, container, Boolean.FALSE);

        // UI.
        mUI = new BrowserBaseFragment.BaseUI(contentView);

        // Esse fragment é o fragment principal.
        setIsCurrentFragment(Boolean.TRUE);

        return contentView;
    }

    /**
     * The message is ignored: the empty state is shown and the web view timeout task is stopped.
     */
    @Override
    protected void toEmptyState(final String message) {
        setUiToEmptyState();
        stopWebViewTimeoutTask();
    }

    @Override
    protected void toLoadingState() {
        setUiToLoadingState();
    }

    @Override
    protected void toNormalState() {
        setUiToNormalState();
    }

    /**
     * Uses the metrics track carried by the browser data, unchanged.
     */
    @Override
    protected MetricsSendTrackBaseBean configureMetricsTrack(final BrowserBean browserData) {
        return browserData.getMetricsTrack();
    }

    /**
     * The WebView argument is not used; the URL is always opened externally.
     */
    @Override
    protected void openInternalOrExternalBrowser(WebView view, String url) {
        openExternalBrowser(url);
    }

    @Override
    protected void setProgress(int newProgress) {

    }

    @Override
    protected boolean isAdsEnabled() {
        return Boolean.TRUE;
    }

    @Override
    protected boolean needToSendAppInfoToWebview() {
        return Boolean.TRUE;
    }
}
