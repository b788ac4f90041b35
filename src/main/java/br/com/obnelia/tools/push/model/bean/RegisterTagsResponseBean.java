package br.com.obnelia.tools.push.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Representação da resposta obtida do uol ao tentar enviar as tags do push.
 *
 */
public class RegisterTagsResponseBean {

	// Atributos mapeados no json esperado.
	@Expose
	@SerializedName("success")
	private String mSuccess;

	@Expose
	@SerializedName("error")
	private String mError;

	public RegisterTagsResponseBean() {

	}

	/**
	 * The manager counts any non-blank success value as a successful tag registration.
	 */
	public String getSuccess() {
		return mSuccess;
	}

	public String getError() {
		return mError;
	}

}
