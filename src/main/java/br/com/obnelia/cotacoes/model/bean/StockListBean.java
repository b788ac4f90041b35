/*
 * Holds a Gson-parsed page of stock items under the key data, plus an updated stamp, and lets
 * several pages be merged into one list through append.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StockListBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @UOLValidation(canBeEmpty = true)
    @Expose
    @SerializedName("data")
    private List<StockItemBean> mList;

    @Expose
    @SerializedName("updated")
    private RequiredField<String> mUpdated;

    public List<StockItemBean> getList() {
        // Callers get a read-only view, and a missing list stays null instead of becoming empty.
        return mList != null ? Collections.unmodifiableList(mList) : null;
    }

    public String getUpdated() {
        return mUpdated.getValue();
    }

    /**
     * Creates the list on first use, takes the other page's updated stamp only when it has one,
     * and adds its items after the existing ones without dropping duplicates.
     */
    public void append(StockListBean stockListBean) {
        if (mList == null) {
            mList = new ArrayList<>();
        }

        if (stockListBean.mUpdated != null) {
            mUpdated = stockListBean.mUpdated;
        }

        if (stockListBean.mList != null) {
            mList.addAll(stockListBean.mList);
        }
    }
}
