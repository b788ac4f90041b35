/*
 * Root of the remote configuration: scalar settings read straight from JSON plus one nested bean
 * per feature area, such as timeouts, parser, versions, services, ads and push. Merge lays another
 * config over this one. Scalar fields are replaced when the incoming value passes
 * ParserValidator.isValid, and nested beans are created empty if missing, then merged with the
 * incoming ones. The abstract mergeObject hook runs last, so subclasses merge their own fields
 * into state that is already combined. The validity result comes from the base UOLBaseBean check
 * on first use and is cached.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.ads.model.bean.AdsBean;
import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * RemoteConfigBean class
 */
@SuppressWarnings("unused")
public abstract class RemoteConfigBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    private static final String LOG_TAG = RemoteConfigBean.class.getSimpleName();

    @Expose
    @SerializedName("error")
    private RequiredField<Boolean> mError;

    /**
     * Annotated with a minimum of 0; merge checks the incoming value with the same bound.
     */
    @Expose
    @SerializedName("app-reset-time")
    @UOLValidation(minValue = 0)
    private RequiredField<Integer> mAppResetTime;

    @Expose
    @SerializedName("server-gap-finder-domain")
    private RequiredField<String> mServerGapFinderDomain;

    @Expose
    @SerializedName("server-gap-finder-use-host-only")
    private RequiredField<Boolean> mServerGapFinderUseHostOnly;

    @Expose
    @SerializedName("timeout")
    private TimeoutBean mTimeout;

    @Expose
    @SerializedName("json-parser")
    private JSONParserBean mJsonParser;

    @Expose
    @SerializedName("versions")
    private VersionsBean mVersion;

    @Expose
    @SerializedName("services")
    private ServicesBean mServices;

    @Expose
    @SerializedName("babel-theme-id")
    private RequiredField<String> mBabelThemeId;

    @Expose
    @SerializedName("sorted-query-string")
    private RequiredField<Boolean> mSortedQueryString;

    /**
     * Ads is the only nested section merged on a condition; see merge.
     */
    @Expose
    @SerializedName("ads")
    @UOLOptionalObject
    private AdsBean mAds;

    @Expose
    @SerializedName("push")
    private PushBean mPush;

    @Expose
    @SerializedName("tracking")
    private TrackingBean mTracking;

    @Expose
    @SerializedName("third-party")
    private ThirdPartyBean mThirdParty;

    @Expose
    @SerializedName("social-manager")
    private SocialManagerConfigBean mShareConfig;

    @Expose
    @SerializedName("social-login")
    @UOLOptionalObject
    private SocialLoginBean mSocialLogin;

    @Expose
    @SerializedName("app-review")
    private AppReviewConfigBean mAppReview;

    @Expose
    @SerializedName("featured-apps")
    private FeaturedAppsConfigBean mFeaturedApps;

    @Expose
    @SerializedName("webview")
    private WebviewConfigBean mWebviewConfigBean;

    /**
     * Holds the first isValid result; it has no JSON annotations and is never reset, so merges
     * after the first validation do not change what isValid returns.
     */
    private Boolean mValid;

    /**
     * GETTERS
     */

    public Boolean hasError() {
        // Null when no "error" value was parsed or merged, which is distinct from false.
        return mError != null ? mError.getValue() : null;
    }

    public TimeoutBean getTimeout() {
        // Nested getters can return null before any merge. After a merge with a non-null argument,
        // every nested bean except ads is non-null.
        return mTimeout;
    }

    public JSONParserBean getJsonParser() {
        return mJsonParser;
    }

    public VersionsBean getVersion() {
        return mVersion;
    }

    public ServicesBean getServices() {
        return mServices;
    }

    public TrackingBean getTracking() {
        return mTracking;
    }

    public Integer getAppResetTime() {
        // Scalar getters dereference their field directly, so each one expects the value to have
        // been parsed or merged in.
        return mAppResetTime.getValue();
    }

    public String getServerGapFinderDomain() {
        return mServerGapFinderDomain.getValue();
    }

    public Boolean getServerGapFinderUseHostOnly() {
        return mServerGapFinderUseHostOnly.getValue();
    }

    public String getBabelThemeId() {
        return mBabelThemeId.getValue();
    }

    public Boolean getSortedQueryString() {
        return mSortedQueryString.getValue();
    }

    public AdsBean getAds() {
        return mAds;
    }

    public PushBean getPush() {
        return mPush;
    }

    public void setAds(AdsBean ads) {
        // Replaces ads outright, without the validity check merge applies to incoming ads.
        this.mAds = ads;
    }

    public ThirdPartyBean getThirdParty() {
        return mThirdParty;
    }

    public SocialManagerConfigBean getShareConfig() {
        return mShareConfig;
    }

    public SocialLoginBean getSocialLogin() {
        return mSocialLogin;
    }

    public AppReviewConfigBean getAppReview() {
        return mAppReview;
    }

    public FeaturedAppsConfigBean getFeaturedApps() {
        return mFeaturedApps;
    }

    public WebviewConfigBean getWebviewConfigBean() {
        return mWebviewConfigBean;
    }

    /**
     * METHODS
     */

    public void merge(RemoteConfigBean configVersionBean) {
        if (configVersionBean != null) {
            // Each scalar field is copied only when the incoming value passes
            // ParserValidator.isValid; otherwise the current value is kept.
            if (ParserValidator.isValid(configVersionBean.mError)) {
                mError = configVersionBean.mError;
            }

            // The bound 0 matches the field's minValue = 0 annotation.
            if (ParserValidator.isValid(configVersionBean.mAppResetTime, 0)) {
                mAppResetTime = configVersionBean.mAppResetTime;
            }

            if (ParserValidator.isValid(configVersionBean.mServerGapFinderDomain)) {
                mServerGapFinderDomain = configVersionBean.mServerGapFinderDomain;
            }

            if (ParserValidator.isValid(configVersionBean.mServerGapFinderUseHostOnly)) {
                mServerGapFinderUseHostOnly = configVersionBean.mServerGapFinderUseHostOnly;
            }

            if (ParserValidator.isValid(configVersionBean.mBabelThemeId)) {
                mBabelThemeId = configVersionBean.mBabelThemeId;
            }

            if (ParserValidator.isValid(configVersionBean.mSortedQueryString)) {
                mSortedQueryString = configVersionBean.mSortedQueryString;
            }

            // The target bean is created even when the incoming config lacks this section, so
            // getTimeout is non-null after any merge; the sections below follow the same
            // create-then-merge pattern.
            if (mTimeout == null) {
                mTimeout = new TimeoutBean();
            }

            if (configVersionBean.mTimeout != null) {
                mTimeout.merge(configVersionBean.mTimeout);
            }

            if (mJsonParser == null) {
                mJsonParser = new JSONParserBean();
            }

            if (configVersionBean.mJsonParser != null) {
                mJsonParser.merge(configVersionBean.mJsonParser);
            }

            if (mVersion == null) {
                mVersion = new VersionsBean();
            }

            if (configVersionBean.mVersion != null) {
                mVersion.merge(configVersionBean.mVersion);
            }

            if (mServices == null) {
                mServices = new ServicesBean();
            }

            if (configVersionBean.mServices != null) {
                mServices.merge(configVersionBean.mServices);
            }

            // Unlike the other sections, incoming ads are merged only when present and valid, and
            // mAds is created only then, so it can stay null after a merge.
            if (configVersionBean.mAds != null && configVersionBean.mAds.isValid()) {
                if (mAds == null) {
                    mAds = new AdsBean();
                }

                mAds.merge(configVersionBean.mAds);
            }

            if (mPush == null) {
                mPush = new PushBean();
            }

            if (configVersionBean.mPush != null) {
                mPush.merge(configVersionBean.mPush);
            }

            if (mTracking == null) {
                mTracking = new TrackingBean();
            }

            if (configVersionBean.mTracking != null) {
                mTracking.merge(configVersionBean.mTracking);
            }

            if (mThirdParty == null) {
                mThirdParty = new ThirdPartyBean();
            }

            if (configVersionBean.mThirdParty != null) {
                mThirdParty.merge(configVersionBean.mThirdParty);
            }

            if (mShareConfig == null) {
                mShareConfig = new SocialManagerConfigBean();
            }

            if (configVersionBean.mShareConfig != null) {
                mShareConfig.merge(configVersionBean.mShareConfig);
            }

            // Social login carries the same @UOLOptionalObject annotation as ads, yet it is
            // created and merged without a validity check, like the other sections.
            if (mSocialLogin == null) {
                mSocialLogin = new SocialLoginBean();
            }

            if (configVersionBean.mSocialLogin != null) {
                mSocialLogin.merge(configVersionBean.mSocialLogin);
            }

            if (mAppReview == null) {
                mAppReview = new AppReviewConfigBean();
            }

            if (configVersionBean.mAppReview != null) {
                mAppReview.merge(configVersionBean.mAppReview);
            }

            if (mFeaturedApps == null) {
                mFeaturedApps = new FeaturedAppsConfigBean();
            }

            if (configVersionBean.mFeaturedApps != null) {
                mFeaturedApps.merge(configVersionBean.mFeaturedApps);
            }

            if (mWebviewConfigBean == null) {
                mWebviewConfigBean = new WebviewConfigBean();
            }

            if (configVersionBean.mWebviewConfigBean != null) {
                mWebviewConfigBean.merge(configVersionBean.mWebviewConfigBean);
            }

            // Runs after every base field and nested bean has been merged, so the subclass sees
            // the combined state.
            mergeObject(configVersionBean);
        }
    }

    /**
     * Subclasses merge their own fields from the argument here; merge calls it only with a
     * non-null argument, as its last step.
     */
    public abstract void mergeObject(RemoteConfigBean configVersionBean);

    @Override
    public boolean isValid() {
        // Only the first call runs super.isValid(). If that check fails, isValid keeps returning
        // false even after a later merge supplies the missing values.
        if (mValid == null) {
            mValid = super.isValid();
        }

        return mValid;
    }
}
