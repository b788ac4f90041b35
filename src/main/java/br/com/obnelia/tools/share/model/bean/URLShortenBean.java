/*
 * Gson fills this bean from a URL shortener response's "success" and "result" fields; both stay
 * null when absent, so isSuccessReturned can return null.
 */
package br.com.obnelia.tools.share.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class URLShortenBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("success")
	@Expose
	private Boolean success;
	
	@SerializedName("result")
	@Expose
	private String URLShorten;
	
	public Boolean isSuccessReturned() {
		return success;
	}
	
	public String getURLShorten() {
		return URLShorten;
	}
}
