/*
 * Holds Gson-parsed stock search results under data, together with an optional status flag.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class StockSearchListBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @UOLValidation(canBeEmpty = true)
    @Expose
    @SerializedName("data")
    private List<StockSearchBean> mList;

    @Expose
    @SerializedName("status")
    private OptionalField<Boolean> mStatus;

    public List<StockSearchBean> getList() {
        // Read-only view of the results, or null when data was absent.
        return mList != null ? Collections.unmodifiableList(mList) : null;
    }

    public Boolean getStatus(){
        // The flag is returned boxed, so callers have to handle null before unboxing it.
        return mStatus.getValue();
    }
}
