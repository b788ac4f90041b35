/*
 * Holds a required enabled flag and an optional debug flag that Gson reads, the second wrapped in
 * OptionalField. merge copies each wrapper from another instance when ParserValidator accepts it.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TuneBean extends UOLBaseBean {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("enabled")
	private RequiredField<Boolean> mEnabled;
	@Expose
	@SerializedName("debug")
	private OptionalField<Boolean> mDebug;

	public Boolean getEnabled() {
		return mEnabled.getValue();
	}

	/**
	 * Like getEnabled, this dereferences its field and throws NullPointerException if no debug
	 * wrapper was ever set.
	 */
	public Boolean getDebug() {
		return mDebug.getValue();
	}

	public void merge(TuneBean tuneBean) {
		if (tuneBean != null) {
			if (ParserValidator.isValid(tuneBean.mEnabled)) {
				mEnabled = tuneBean.mEnabled;
			}
			if (ParserValidator.isValid(tuneBean.mDebug)) {
				mDebug = tuneBean.mDebug;
			}
		}
	}
}
