/*
 * Holds the Branch.io settings from remote config: a required block flag, an optional debug flag,
 * and three optional track-and-postback blocks for acquisition, deep link and first session. The
 * getters hand back the stored values; isDebug returns null when no debug wrapper was parsed.
 * merge applies a newer bean onto this one and does nothing when given null. The two flags change
 * only when the incoming value is valid. The three blocks are reset and then taken from the
 * incoming bean, so any block that is missing or invalid there ends up null.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bean to store Branch IO information.
 */
public class BranchIOBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("block")
    private RequiredField<Boolean> mBlock;

    @Expose
    @SerializedName("debug")
    private OptionalField<Boolean> mDebug;

    @UOLOptionalObject
    @Expose
    @SerializedName("acquisition")
    private BaseTrackAndPostBackDataBean mAcquisition;

    @UOLOptionalObject
    @Expose
    @SerializedName("deeplink")
    private BaseTrackAndPostBackDataBean mDeepLink;

    @UOLOptionalObject
    @Expose
    @SerializedName("first-session")
    private BaseTrackAndPostBackDataBean mFirstSession;

    /**
     * TRUE if should block Branch IO tracking.
     */
    public Boolean isBlock() {
        return mBlock.getValue();
    }

    /**
     * TRUE if should use debug.
     */
    public Boolean isDebug() {
        if (mDebug == null) {
            return null;
        } else {
            return mDebug.getValue();
        }
    }

    /**
     * Branch info about acquisition.
     */
    public BaseTrackAndPostBackDataBean getAcquisition() {
        return mAcquisition;
    }

    /**
     * Branch info about deepLink.
     */
    public BaseTrackAndPostBackDataBean getDeepLink() {
        return mDeepLink;
    }

    /**
     * Branch info abount the first session.
     */
    public BaseTrackAndPostBackDataBean getFirstSession() {
        return mFirstSession;
    }

    /**
     * Merge the given BranchIOBean. Replace current attributes values if pBranchIOBean is not null.
     *
     * @param pBranchIOBean The bean to merge
     */
    public void merge(BranchIOBean pBranchIOBean) {
        if (pBranchIOBean != null) {

            // A flag keeps its old value when the incoming one is missing or fails validation.
            if (ParserValidator.isValid(pBranchIOBean.mBlock)) {
                mBlock = pBranchIOBean.mBlock;
            }

            if (ParserValidator.isValid(pBranchIOBean.mDebug)) {
                mDebug = pBranchIOBean.mDebug;
            }

            // Blocks are cleared rather than kept. For example, if this bean had an acquisition
            // block and the incoming bean has none, getAcquisition returns null after the merge.
            mAcquisition = null;
            mDeepLink = null;
            mFirstSession = null;

            if (ParserValidator.isValid(pBranchIOBean.mAcquisition)) {
                mAcquisition = pBranchIOBean.mAcquisition;
            }

            if (ParserValidator.isValid(pBranchIOBean.mDeepLink)) {
                mDeepLink = pBranchIOBean.mDeepLink;
            }

            if (ParserValidator.isValid(pBranchIOBean.mFirstSession)) {
                mFirstSession = pBranchIOBean.mFirstSession;
            }
        }
    }
}
