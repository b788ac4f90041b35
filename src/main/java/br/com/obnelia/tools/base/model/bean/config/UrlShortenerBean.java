/*
 * Holds a switch read from use-shortened-url and an address read from shortener-url, the address
 * annotated for URL validation. merge lays another instance over this one, taking each wrapper
 * that ParserValidator accepts and keeping the current one otherwise.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UrlShortenerBean extends UOLBaseBean {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("use-shortened-url")
	private RequiredField<Boolean> mShortenURLEnabled;
	@Expose
	@SerializedName("shortener-url")
	@UOLValidation(isUrl = true)
	private RequiredField<String> mShortenerUrl;

	/**
	 * Both getters dereference their field directly, so calling either one before a parse or merge
	 * has filled it throws NullPointerException.
	 */
	public Boolean isShortenURLEnabled() {
		return mShortenURLEnabled.getValue();
	}

	public String getShortenerUrl() {
		return mShortenerUrl.getValue();
	}

	public void merge(UrlShortenerBean urlShortenerBean) {
		if (urlShortenerBean != null) {
			if (ParserValidator.isValid(urlShortenerBean.mShortenURLEnabled)) {
				mShortenURLEnabled = urlShortenerBean.mShortenURLEnabled;
			}
			if (ParserValidator.isValid(urlShortenerBean.mShortenerUrl)) {
				mShortenerUrl = urlShortenerBean.mShortenerUrl;
			}
		}
	}
}
