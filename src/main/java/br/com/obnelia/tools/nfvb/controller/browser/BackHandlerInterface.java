/*
 * Declares two calls a host uses to add or remove a BrowserBaseFragment it tracks.
 */
package br.com.obnelia.tools.nfvb.controller.browser;

import br.com.obnelia.tools.nfvb.view.browser.BrowserBaseFragment;

public interface BackHandlerInterface {

    void addBackHandledFragment(BrowserBaseFragment item);

    void removeBackHandledFragment(BrowserBaseFragment item);
}
