/*
 * Wraps the JSON "data" array as a list of CalculatorBean items.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class CalculatorListBean extends UOLBaseBean {

    @Expose
    @SerializedName("data")
    private List<CalculatorBean> mItems;

    /**
     * Returns a read-only view that still reflects the backing list, or null if no list was
     * parsed.
     */
    public List<CalculatorBean> getItems() {
        return mItems != null ? Collections.unmodifiableList(mItems) : null;
    }
}
