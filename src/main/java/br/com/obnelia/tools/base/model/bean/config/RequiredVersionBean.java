/*
 * Carries a version block that Gson reads from the keys version, title, description, button-title
 * and url. Each value is kept in a RequiredField, and each getter returns the unwrapped value.
 * merge copies in the wrappers from another instance that ParserValidator accepts and leaves the
 * rest as they were.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequiredVersionBean extends UOLBaseBean {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("version")
	private RequiredField<String> mVersion;
	@Expose
	@SerializedName("title")
	private RequiredField<String> mTitle;
	@Expose
	@SerializedName("description")
	private RequiredField<String> mDescription;
	@Expose
	@SerializedName("button-title")
	private RequiredField<String> mButtonTitle;
	/**
	 * Only the url entry is flagged for URL validation, and merge checks it with the matching true
	 * argument.
	 */
	@Expose
	@SerializedName("url")
	@UOLValidation(isUrl = true)
	private RequiredField<String> mUrl;

	public String getVersion() {
		return mVersion.getValue();
	}

	public String getTitle() {
		return mTitle.getValue();
	}

	public String getDescription() {
		return mDescription.getValue();
	}

	public String getButtonTitle() {
		return mButtonTitle.getValue();
	}

	public String getUrl() {
		return mUrl.getValue();
	}

	/**
	 * Each accepted field takes the reference to the other bean's wrapper, so both beans share
	 * that wrapper afterwards. A null argument changes nothing, and getters on fields that were
	 * never filled throw NullPointerException.
	 */
	public void merge(RequiredVersionBean requiredVersionBean) {
		if (requiredVersionBean != null) {
			if (ParserValidator.isValid(requiredVersionBean.mVersion)) {
				mVersion = requiredVersionBean.mVersion;
			}
			if (ParserValidator.isValid(requiredVersionBean.mTitle)) {
				mTitle = requiredVersionBean.mTitle;
			}
			if (ParserValidator.isValid(requiredVersionBean.mDescription)) {
				mDescription = requiredVersionBean.mDescription;
			}
			if (ParserValidator.isValid(requiredVersionBean.mButtonTitle)) {
				mButtonTitle = requiredVersionBean.mButtonTitle;
			}
			if (ParserValidator.isValid(requiredVersionBean.mUrl, true)) {
				mUrl = requiredVersionBean.mUrl;
			}
			if (ParserValidator.isValid(requiredVersionBean.mButtonTitle)) {
				mButtonTitle = requiredVersionBean.mButtonTitle;
			}
		}
	}
}
