/*
 * Holds a live list parsed from JSON, with an active flag and its entries under data. isValid
 * rejects a list that is active but has no entries.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class StockLiveListBean extends UOLBaseBean {

    @Expose
    @SerializedName("active")
    private RequiredField<Boolean> mActive;

    @UOLValidation(canBeEmpty = true)
    @Expose
    @SerializedName("data")
    private List<StockLiveListItemBean> mItems;

    public List<StockLiveListItemBean> getItems() {
        // Read-only view of the entries, or null when data was absent.
        return mItems != null ? Collections.unmodifiableList(mItems) : null;
    }

    public Boolean isActive() {
        return mActive.getValue();
    }

    @Override
    public boolean isValid() {
        boolean valid = super.isValid();

        if (valid) {
            // an active live list must have items
            if (mActive.getValue()) {
                // An inactive list passes whatever its entries are, so an empty data array is
                // rejected only when active is true.
                valid = !mItems.isEmpty();
            }
        }

        return valid;
    }

}
