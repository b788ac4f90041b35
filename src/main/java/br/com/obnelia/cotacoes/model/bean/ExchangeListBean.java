/*
 * Holds the JSON "currencies" array as ExchangeBean items, plus the "updated" text. The list
 * getter returns a read-only view or null. getUpdated unwraps the required field and throws
 * NullPointerException if that field was never set.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Encapsulation to "currencies" attribute.
 */
public class ExchangeListBean extends UOLBaseBean {

    @Expose
    @SerializedName("updated")
    private RequiredField<String> mUpdated;

    @Expose
    @SerializedName("currencies")
    private List<ExchangeBean> mItems;

    public List<ExchangeBean> getItems() {
        return mItems != null ? Collections.unmodifiableList(mItems) : null;
    }

    public String getUpdated() {
        return mUpdated.getValue();
    }
}
