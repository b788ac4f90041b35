/*
 * Detail list whose "data" array holds GraphDetailsItemBean entries, with code and name inherited
 * from BaseDetailsListBean.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class GraphDetailsListBean extends BaseDetailsListBean {

    private static final long serialVersionUID = 1L;

    @UOLBaseBean.UOLValidation(canBeEmpty = true)
    @Expose
    @SerializedName("data")
    private List<GraphDetailsItemBean> mList;

    /**
     * Returns a read-only view that still reflects the backing list, or null if no list was
     * parsed.
     */
    public List<GraphDetailsItemBean> getList() {
        return mList != null ? Collections.unmodifiableList(mList) : null;
    }
}
