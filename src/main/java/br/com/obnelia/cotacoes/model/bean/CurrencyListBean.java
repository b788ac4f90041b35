/*
 * Wraps the JSON "data" array as a list of CurrencyBean items and exposes it read-only.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Encapsulation to "data" attribute holding a list of {@link CurrencyBean}.
 */
public class CurrencyListBean extends UOLBaseBean implements Serializable {

    @Expose
    @SerializedName("data")
    private List<CurrencyBean> mItems;

    /**
     * Returns an unmodifiable view over the parsed list, or null when no list was parsed.
     */
    public List<CurrencyBean> getItems() {
        return mItems != null ? Collections.unmodifiableList(mItems) : null;
    }
}
