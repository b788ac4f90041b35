/*
 * Holds a cookie flag and a nested JS block, which are filled through the setters or by merging
 * another instance. isValid requires both the inherited check and the nested block's own
 * validation to pass.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

/**
 * Configuração de webview.
 */
public class WebviewConfigBean extends UOLBaseBean {

    private RequiredField<Boolean> mForceAllowAllCookies;

    private JsConfigBean mJsConfig;

    public JsConfigBean getJsConfig() {
        return mJsConfig;
    }

    public void setJsConfig(JsConfigBean jsConfig) {
        mJsConfig = jsConfig;
    }

    /**
     * Unboxes the wrapped Boolean into a primitive, so it throws NullPointerException if the field
     * is null or if the wrapper holds null.
     */
    public boolean isForceAllowAllCookiesEnabled() {
        return mForceAllowAllCookies.getValue();
    }

    /**
     * Replaces the wrapper with a new one instead of changing the old one. This matters because
     * merge can leave two beans sharing the same wrapper.
     */
    public void setForceAllowAllCookies(boolean isAllowAllCookies) {
        mForceAllowAllCookies = new RequiredField<Boolean>(isAllowAllCookies);
    }

    public void merge(WebviewConfigBean webviewConfigBean) {
        if (webviewConfigBean != null) {
            if (mJsConfig == null) {
                mJsConfig = new JsConfigBean();
            }
            if (webviewConfigBean.mJsConfig != null) {
                mJsConfig.merge(webviewConfigBean.mJsConfig);
            }
            if (ParserValidator.isValid(webviewConfigBean.mForceAllowAllCookies)) {
                mForceAllowAllCookies = webviewConfigBean.mForceAllowAllCookies;
            }
        }
    }

    @Override
    public boolean isValid() {
        // Because of short-circuit order, the JS block is checked only when the inherited check
        // passes. By then it must be non-null, for example after a merge or setJsConfig, or a
        // NullPointerException follows.
        return super.isValid() && mJsConfig.isValid();
    }

}
