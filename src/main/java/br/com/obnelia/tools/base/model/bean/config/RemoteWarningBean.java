/*
 * Holds a configuration block that Gson reads from the JSON keys enabled, title, description,
 * button-title and repeat. Each value sits in a RequiredField, and each getter returns the
 * unwrapped value. merge lays another instance over this one field by field, so a later
 * configuration replaces only the entries it supplies that ParserValidator accepts.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoteWarningBean extends UOLBaseBean {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("enabled")
	private RequiredField<Boolean> mEnabled;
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
	 * The zero minimum declared here is the same 0 that merge passes to ParserValidator for this
	 * field.
	 */
	@Expose
	@SerializedName("repeat")
	@UOLValidation(minValue = 0)
	private RequiredField<Integer> mRepeat;

	/**
	 * Each getter dereferences its wrapper directly, so it throws NullPointerException while that
	 * field is still unset.
	 */
	public Boolean getEnabled() {
		return mEnabled.getValue();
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

	public Integer getRepeat() {
		return mRepeat.getValue();
	}

	/**
	 * A null argument leaves this bean unchanged, and a field the validator rejects keeps its
	 * current wrapper instead of being cleared.
	 */
	public void merge(RemoteWarningBean remoteWarningBean) {
		if (remoteWarningBean != null) {
			if (ParserValidator.isValid(remoteWarningBean.mEnabled)) {
				mEnabled = remoteWarningBean.mEnabled;
			}
			if (ParserValidator.isValid(remoteWarningBean.mTitle)) {
				mTitle = remoteWarningBean.mTitle;
			}
			if (ParserValidator.isValid(remoteWarningBean.mDescription)) {
				mDescription = remoteWarningBean.mDescription;
			}
			if (ParserValidator.isValid(remoteWarningBean.mButtonTitle)) {
				mButtonTitle = remoteWarningBean.mButtonTitle;
			}
			if (ParserValidator.isValid(remoteWarningBean.mRepeat, 0)) {
				mRepeat = remoteWarningBean.mRepeat;
			}
		}
	}
}
