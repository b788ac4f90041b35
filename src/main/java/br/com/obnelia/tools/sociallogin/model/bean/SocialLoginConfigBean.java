/*
 * Holds the settings for the social login flow: the enabled networks, a request timeout, and the
 * endpoint URLs and theme id for the timestamp, session, OAuth, login, cookie, ping, who-am-I,
 * terms and Babel steps. It is a plain mutable holder with no validation, so every field reads
 * null, 0 or false until its setter runs. Being Serializable, it can be written with Java
 * serialization along with its enabled-networks bean.
 */
package br.com.obnelia.tools.sociallogin.model.bean;

import br.com.obnelia.tools.base.model.bean.config.EnabledNetworksBean;

import java.io.Serializable;

public class SocialLoginConfigBean implements Serializable {

    /**
     * A fixed serialVersionUID lets streams from builds with a different field layout still be
     * read under the same id, so incompatible field changes need this value changed.
     */
    private static final long serialVersionUID = 1L;

    private EnabledNetworksBean mEnabledNetworksBean;

    /**
     * No unit or range is enforced here; an unset timeout reads as 0.
     */
    private int mRequestTimeout;

    private String mRetrieveTimestampUrl;
    private String mStartSessionUrl;
    private String mOAuthUrl;
    private String mUOLLoginUrl;
    private String mUOLRetrieveSessionCookieUrl;
    private String mUOLPingUrl;
    /**
     * A primitive boolean, so it reads false until setUOLPingEnabled is called, whether or not
     * mUOLPingUrl has been set.
     */
    private boolean mUOLPingEnabled;
    private String mSocialWhoAmIUrl;
    private String mUOLTermsUrl;
    private String mUOLWhoAmIUrl;
    private String mBabelLoginUrl;
    private String mBabelThemeId;

    public EnabledNetworksBean getEnabledNetworks() {
        return mEnabledNetworksBean;
    }

    /**
     * Stores the reference that getEnabledNetworks returns. It is kept as given rather than
     * copied, so later changes to that object show through this bean.
     */
    public void setEnabledLogin(EnabledNetworksBean enabledNetworksBean) {
        mEnabledNetworksBean = enabledNetworksBean;
    }

    public int getRequestTimeout() {
        return mRequestTimeout;
    }

    public void setRequestTimeout(int requestTimeout) {
        mRequestTimeout = requestTimeout;
    }

    public String getRetrieveTimestampUrl() {
        return mRetrieveTimestampUrl;
    }

    public void setRetrieveTimestampUrl(String retrieveTimestampUrl) {
        mRetrieveTimestampUrl = retrieveTimestampUrl;
    }

    public String getStartSessionUrl() {
        return mStartSessionUrl;
    }

    public void setStartSessionUrl(String startSessionUrl) {
        mStartSessionUrl = startSessionUrl;
    }

    public String getOAuthUrl() {
        return mOAuthUrl;
    }

    public void setOAuthUrl(String oAuthUrl) {
        mOAuthUrl = oAuthUrl;
    }

    public String getUOLLoginUrl() {
        return mUOLLoginUrl;
    }

    public void setUOLLoginUrl(String UOLLoginUrl) {
        mUOLLoginUrl = UOLLoginUrl;
    }

    public String getUOLRetrieveSessionCookieUrl() {
        return mUOLRetrieveSessionCookieUrl;
    }

    public void setUOLRetrieveSessionCookieUrl(String UOLRetrieveSessionCookieUrl) {
        mUOLRetrieveSessionCookieUrl = UOLRetrieveSessionCookieUrl;
    }

    public String getUOLPingUrl() {
        return mUOLPingUrl;
    }

    public void setUOLPingUrl(String UOLPingUrl) {
        mUOLPingUrl = UOLPingUrl;
    }

    public String getSocialWhoAmIUrl() {
        return mSocialWhoAmIUrl;
    }

    public void setSocialWhoAmIUrl(String socialWhoAmIUrl) {
        mSocialWhoAmIUrl = socialWhoAmIUrl;
    }

    public String getUOLTermsUrl() {
        return mUOLTermsUrl;
    }

    public void setUOLTermsUrl(String UOLTermsUrl) {
        mUOLTermsUrl = UOLTermsUrl;
    }

    public String getUOLWhoAmIUrl() {
        return mUOLWhoAmIUrl;
    }

    public void setUOLWhoAmIUrl(String UOLWhoAmIUrl) {
        mUOLWhoAmIUrl = UOLWhoAmIUrl;
    }

    public String getBabelLoginUrl() {
        return mBabelLoginUrl;
    }

    public void setBabelLoginUrl(String babelLoginUrl) {
        mBabelLoginUrl = babelLoginUrl;
    }

    public String getBabelThemeId() {
        return mBabelThemeId;
    }

    public void setBabelThemeId(String babelThemeId) {
        mBabelThemeId = babelThemeId;
    }

    public boolean isUOLPingEnabled() {
        return mUOLPingEnabled;
    }

    /**
     * The parameter has the same name as the field, so the this qualifier is needed; without it
     * the value would only be assigned to the parameter.
     */
    public void setUOLPingEnabled(boolean mUOLPingEnabled) {
        this.mUOLPingEnabled = mUOLPingEnabled;
    }

}
