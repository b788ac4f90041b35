/*
 * Detail list whose "data" array holds DetailsItemBean entries, alongside the code and name
 * inherited from BaseDetailsListBean.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class DetailsListBean extends BaseDetailsListBean {

    private static final long serialVersionUID = 1L;

    @UOLBaseBean.UOLValidation(canBeEmpty = true)
    @Expose
    @SerializedName("data")
    private List<DetailsItemBean> mList;

    /**
     * Returns a read-only view of the entries, or null if none were parsed.
     */
    public List<DetailsItemBean> getList() {
        return mList != null ? Collections.unmodifiableList(mList) : null;
    }
}
