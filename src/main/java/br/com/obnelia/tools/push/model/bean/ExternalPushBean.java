package br.com.obnelia.tools.push.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Representação do push externo para o servidor.
 *
 */
public class ExternalPushBean extends UOLBaseBean implements PushDataItem {

	private static final long serialVersionUID = 1L;

	// Atributos mapeados no json esperado.
	@UOLValidation(isUrl = true)
	@Expose
	@SerializedName("url")
	private RequiredField<String> mUrl;

	/**
	 * Requires mUrl to be set; beans returned by processExternal have already passed isValid.
	 */
	public String getUrl() {
		return mUrl.getValue();
	}

}
