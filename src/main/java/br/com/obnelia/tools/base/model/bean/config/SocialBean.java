/*
 * Holds five on/off switches that Gson reads from the keys actions-enabled, whatsapp-enabled,
 * facebook-enabled, twitter-enabled and email-enabled, each wrapped in a RequiredField. The
 * getters return the wrapped Boolean. merge lets another instance replace any switch whose wrapper
 * ParserValidator accepts, so a partial block changes only the switches it carries.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialBean extends UOLBaseBean {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("actions-enabled")
	private RequiredField<Boolean> mActionsEnabled;
	@Expose
	@SerializedName("whatsapp-enabled")
	private RequiredField<Boolean> mWhatsappEnabled;
	@Expose
	@SerializedName("facebook-enabled")
	private RequiredField<Boolean> mFacebookEnabled;
	@Expose
	@SerializedName("twitter-enabled")
	private RequiredField<Boolean> mTwitterEnabled;
	@Expose
	@SerializedName("email-enabled")
	private RequiredField<Boolean> mEmailEnabled;

	/**
	 * Each getter dereferences its field, so a switch that was never parsed or merged in makes the
	 * getter throw NullPointerException.
	 */
	public Boolean areActionsEnabled() {
		return mActionsEnabled.getValue();
	}

	public Boolean isWhatsappEnabled() {
		return mWhatsappEnabled.getValue();
	}

	public Boolean isFacebookEnabled() {
		return mFacebookEnabled.getValue();
	}

	public Boolean isTwitterEnabled() {
		return mTwitterEnabled.getValue();
	}

	public Boolean isEmailEnabled() {
		return mEmailEnabled.getValue();
	}

	/**
	 * Passing null does nothing, and a rejected entry leaves the current wrapper in place.
	 */
	public void merge(SocialBean socialBean) {
		if (socialBean != null) {
			if (ParserValidator.isValid(socialBean.mActionsEnabled)) {
				mActionsEnabled = socialBean.mActionsEnabled;
			}
			if (ParserValidator.isValid(socialBean.mWhatsappEnabled)) {
				mWhatsappEnabled = socialBean.mWhatsappEnabled;
			}
			if (ParserValidator.isValid(socialBean.mFacebookEnabled)) {
				mFacebookEnabled = socialBean.mFacebookEnabled;
			}
			if (ParserValidator.isValid(socialBean.mTwitterEnabled)) {
				mTwitterEnabled = socialBean.mTwitterEnabled;
			}
			if (ParserValidator.isValid(socialBean.mEmailEnabled)) {
				mEmailEnabled = socialBean.mEmailEnabled;
			}
		}
	}
}
