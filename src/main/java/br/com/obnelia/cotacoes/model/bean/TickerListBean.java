/*
 * Holds Gson-parsed ticker entries under data, with the list's updated stamp, and hands out at
 * most twenty of them through getList.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TickerListBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("data")
    private List<TickerItemBean> mList;

    @Expose
    @SerializedName("updated")
    private RequiredField<String> mUpdated;

    public List<TickerItemBean> getList() {
        // Copies from a read-only view into a new ArrayList, so callers can change the returned
        // list without touching mList.
        List<TickerItemBean> sourceList = mList != null ? Collections.unmodifiableList(mList) : null;

        List<TickerItemBean> tempList = new ArrayList<>();
        int i = 0;

        // returns at most the first 20 items
        while (tempList.size() < 20 && tempList.size() != sourceList.size()) {
            tempList.add(sourceList.get(i++));
        }

        return tempList;
    }

    public String getUpdated() {
        return mUpdated.getValue();
    }

}
