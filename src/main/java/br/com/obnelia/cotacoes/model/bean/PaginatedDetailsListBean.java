/*
 * Adds a "pages" count to DetailsListBean, with a UOLValidation minValue of 0.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaginatedDetailsListBean extends DetailsListBean {

    @UOLBaseBean.UOLValidation(minValue = 0L)
    @Expose
    @SerializedName("pages")
    private RequiredField<Integer> mPages;

    /**
     * Returns the page count as parsed, and throws NullPointerException if the field was never
     * set.
     */
    public Integer getPages() {
        return mPages.getValue();
    }
}
