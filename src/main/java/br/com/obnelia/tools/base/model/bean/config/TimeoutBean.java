/*
 * Holds two integer settings read from small-files and large-files, each declared with a minimum
 * of zero. merge replaces a value only when ParserValidator accepts the incoming wrapper against
 * that same 0 bound. The getters throw NullPointerException while their field is unset, so a parse
 * or merge has to fill both first.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeoutBean extends UOLBaseBean {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("small-files")
	@UOLValidation(minValue = 0)
	private RequiredField<Integer> mSmallFiles;
	@Expose
	@SerializedName("large-files")
	@UOLValidation(minValue = 0)
	private RequiredField<Integer> mLargeFiles;

	public Integer getSmallFiles() {
		return mSmallFiles.getValue();
	}

	public Integer getLargeFiles() {
		return mLargeFiles.getValue();
	}

	public void merge(TimeoutBean timeoutBean) {
		if (timeoutBean != null) {
			if (ParserValidator.isValid(timeoutBean.mSmallFiles, 0)) {
				mSmallFiles = timeoutBean.mSmallFiles;
			}
			if (ParserValidator.isValid(timeoutBean.mLargeFiles, 0)) {
				mLargeFiles = timeoutBean.mLargeFiles;
			}
		}
	}

}
