/*
 * Hook that AppReviewManager.sendEmail calls instead of its default e-mail action.
 */
package br.com.obnelia.tools.appreview.controller;

import br.com.obnelia.tools.appreview.model.bean.AppReviewConfigBean;

public interface AppReviewCustomEmailHandler {

    void sendEmail(final AppReviewConfigBean configBean);
}
