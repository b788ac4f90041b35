/*
 * Holds one calculator entry that Gson reads from the JSON keys "url", "name" and "help". Only
 * fields marked with Expose and SerializedName are read, and each getter unwraps its field.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CalculatorBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    private static final String LOG_TAG = "CalculatorBean";

    @Expose
    @SerializedName("url")
    private RequiredField<String> mUrl;

    @Expose
    @SerializedName("name")
    private RequiredField<String> mName;

    /**
     * Help is an OptionalField, unlike url and name, which are RequiredField wrappers.
     */
    @Expose
    @SerializedName("help")
    private OptionalField<String> mHelp;

    public String getName() {
        return mName.getValue();
    }

    public String getUrl() {
        return mUrl.getValue();
    }

    public String getHelp() {
        return mHelp.getValue();
    }
}
