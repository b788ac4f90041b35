/*
 * Adds a BigDecimal "graphValue" to a detail entry, with a UOLValidation minValue of 0 on top of
 * the inherited unit, price and time handling.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class GraphDetailsItemBean extends DetailsItemBean {

    private static final long serialVersionUID = 1L;

    @UOLBaseBean.UOLValidation(minValue = 0L)
    @Expose
    @SerializedName("graphValue")
    private RequiredField<BigDecimal> mGraphValue;

    /**
     * Returns the value as Gson produced it; no rescaling is done here.
     */
    public BigDecimal getGraphValue() {
        return mGraphValue.getValue();
    }
}
