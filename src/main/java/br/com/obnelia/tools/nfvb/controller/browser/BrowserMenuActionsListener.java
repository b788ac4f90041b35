package br.com.obnelia.tools.nfvb.controller.browser;

/**
 * Callbacks for the browser menu's back, forward and copy-link actions.
 */
public interface BrowserMenuActionsListener {

    /**
     * The method executed when the back button is clicked in the Browser.
     */
    void onBack();

    /**
     * The method executed when the forward button is clicked in the Browser.
     */
    void onForward();

    /**
     * Copy the link to clipboard.
     */
    void onCopyLinkToClipboard();

}
