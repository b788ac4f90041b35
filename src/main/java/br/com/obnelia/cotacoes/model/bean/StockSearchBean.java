/*
 * Holds one stock search result parsed from JSON, with an identifier, code, name and company
 * names, and exposes it through Stock as an Index of type STOCK. It carries no quote values, so
 * updateValues leaves it untouched.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.cotacoes.model.bean.interf.Stock;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StockSearchBean extends UOLBaseBean implements Stock {

    @Expose
    @SerializedName("idt")
    private RequiredField<String> mIdt;

    @Expose
    @SerializedName("code")
    private RequiredField<String> mCode;

    @Expose
    @SerializedName("name")
    private RequiredField<String> mName;

    @Expose
    @SerializedName("companyName")
    private RequiredField<String> mCompanyName;

    @Expose
    @SerializedName("companyAbvName")
    private RequiredField<String> mCompanyAbvName;

    public String getIdt() {
        return mIdt.getValue();
    }

    @Override
    public String getCode() {
        // Upper-cases the code to match StockItemBean.getCode, which needs a non-null code here.
        return mCode.getValue().toUpperCase();
    }

    @Override
    public String getName() {
        return mName.getValue();
    }

    @Override
    public Index.Type getType() {
        return Index.Type.STOCK;
    }

    @Override
    public String getCompanyName() {
        // Gives the full company name; getCompanyAbvName returns the separate abbreviated one.
        return mCompanyName.getValue();
    }

    public String getCompanyAbvName() {
        return mCompanyAbvName.getValue();
    }

    @Override
    public void updateValues(StockDetailValuesBean detailBean) {

    }
}
