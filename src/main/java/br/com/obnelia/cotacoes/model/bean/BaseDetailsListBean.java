/*
 * Shared base for JSON detail lists that carry a required "code" and an optional "name";
 * subclasses add their own "data" list, and each getter reads the wrapped field value directly.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class BaseDetailsListBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Carries the UOLValidation flags canBeEmpty and canBeInvalid, which mCode does not.
     */
    @UOLBaseBean.UOLValidation(canBeEmpty = true, canBeInvalid = true)
    @Expose
    @SerializedName("name")
    private OptionalField<String> mName;

    @Expose
    @SerializedName("code")
    private RequiredField<String> mCode;

    public final String getCode() {
        return mCode.getValue();
    }

    public String getName() {
        return mName.getValue();
    }
}
