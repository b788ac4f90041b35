/*
 * Holds a Gson-parsed list of stock market indexes under data, together with the list's updated
 * stamp.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class StockMarketListBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("data")
    private List<StockMarketItemBean> mList;

    @Expose
    @SerializedName("updated")
    private RequiredField<String> mUpdated;

    public List<StockMarketItemBean> getList() {
        // Returns a read-only view, or null when the data key was absent.
        return mList != null ? Collections.unmodifiableList(mList) : null;
    }

    public String getUpdated() {
        return mUpdated.getValue();
    }

}
