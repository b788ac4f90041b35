/*
 * Gson-mapped wallet group made of a name and its list of stocks. Both can also be set in code,
 * and stocks can be appended one at a time.
 */
package br.com.obnelia.cotacoes.model.bean.mywallet;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RemoteMyWalletGroupBean extends UOLBaseBean {

    public static final String GROUP_NAME_KEY = "name";
    /**
     * The annotation marks the stock list as allowed to be empty.
     */
    @UOLValidation(canBeEmpty = true)
    @SerializedName(STOCKS_KEY)
    @Expose
    private List<RemoteMyWalletStockBean> mStocks;

    public static final String STOCKS_KEY = "stocks";

    @SerializedName(GROUP_NAME_KEY)
    @Expose
    private OptionalField<String> mName;

    public String getName() {
        // Throws NullPointerException if the name was neither parsed nor set, since mName is then
        // null.
        return mName.getValue();
    }

    public List<RemoteMyWalletStockBean> getStocks() {
        return mStocks;
    }

    public void setName(final String name) {
        mName = new OptionalField<String>(name);
    }

    public void setStocks(List<RemoteMyWalletStockBean> stocks) {
        this.mStocks = stocks;
    }

    public void addStock(final RemoteMyWalletStockBean stock) {
        // The list is created on first use, so addStock works on a group whose stocks were never
        // parsed or set.
        if (mStocks == null) {
            mStocks = new ArrayList<RemoteMyWalletStockBean>();
        }
        mStocks.add(stock);
    }
}
