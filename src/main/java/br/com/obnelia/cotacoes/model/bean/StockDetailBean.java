package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Stock details: code, name, current values and last update time.
 */
public class StockDetailBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unused")
    private static final String LOG_TAG = "StockDetailBean";

    @Expose
    @SerializedName("code")
    private RequiredField<String> mCode;

    @Expose
    @SerializedName("name")
    private RequiredField<String> mName;

    /**
     * Nested values object, not wrapped in a field holder. getCurrent() returns it as parsed,
     * which is null when "current" is absent.
     */
    @Expose
    @SerializedName("current")
    private StockDetailValuesBean mCurrent;

    /**
     * Raw "updated" string; nothing in this bean parses it.
     */
    @Expose
    @SerializedName("updated")
    private RequiredField<String> mUpdate;

    /**
     * @return action code.
     */
    public String getCode() {
        return mCode.getValue();
    }

    /**
     * @return action name.
     */
    public String getName() {
        return mName.getValue();
    }

    /**
     * @return Current value and marketing details.
     */
    public StockDetailValuesBean getCurrent() {
        return mCurrent;
    }

    /**
     * @return Last updated time.
     */
    public String getUpdate() {
        return mUpdate.getValue();
    }

}
