package br.com.obnelia.tools.nfvb.controller.browser;

/**
 * Reports whether the browser can go back or forward. The combined method receives only the back
 * state.
 */
public interface BrowserMenuNavigationStateListener {

    /**
     * Check if it can go back or forward in the Internal and External Browser.
     *
     * @param canGoBack boolean with the back current state.
     */
    void checkIfCanGoBackOrForward(boolean canGoBack);

    /**
     * Check if it can go back in the Internal Browser.
     *
     * @param canGoBack boolean with the back current state.
     */
    void checkIfCanGoBack(boolean canGoBack);

    /**
     * Check if it can go forward in the Internal Browser.
     *
     * @param canGoForward boolean with the forward current state.
     */
    void checkIfCanGoForward(boolean canGoForward);
}
