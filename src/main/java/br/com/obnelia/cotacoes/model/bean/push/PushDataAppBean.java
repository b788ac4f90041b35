/*
 * Gson-mapped push item identifying a quoted instrument by a required code, an optional name and a
 * type string. After base validation, isValid converts the type string into a PushType and fails
 * when it is unknown. getType maps that PushType one to one onto Index.Type, and getCompanyName
 * builds on getType to expose the name only for stocks.
 */
package br.com.obnelia.cotacoes.model.bean.push;

import br.com.obnelia.cotacoes.model.bean.StockDetailValuesBean;
import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.cotacoes.model.bean.interf.Stock;
import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;
import br.com.obnelia.tools.push.model.bean.PushDataItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushDataAppBean extends UOLBaseBean implements Stock, PushDataItem {

    private static final long serialVersionUID = 1L;

    @SerializedName("type")
    @Expose
    private RequiredField<String> mTypeStr;
    /**
     * Not mapped by Gson; set only by isValid, so it is null before validation has run.
     */
    private PushType mPushType;

    /**
     * The annotation flags let the name be empty or invalid without affecting validation.
     */
    @UOLValidation(canBeEmpty = true, canBeInvalid = true)
    @SerializedName("name")
    @Expose
    private OptionalField<String> mName;

    @SerializedName("code")
    @Expose
    private RequiredField<String> mCode;

    public PushType getPushType() {
        return mPushType;
    }

    @Override
    public String getName() {
        return mName.getValue();
    }

    @Override
    public Index.Type getType() {
        Index.Type type = null;
        // Switching on a null mPushType throws NullPointerException, so call this only after
        // isValid has succeeded. Every PushType constant has a case here, so the result is then
        // never null.
        switch (mPushType) {
            case STOCK:
                type = Index.Type.STOCK;
                break;
            case STOCK_MARKET:
                type = Index.Type.STOCK_MARKET;
                break;
            case EXCHANGE:
                type = Index.Type.EXCHANGE;
                break;
        }
        return type;
    }

    @Override
    public String getCompanyName() {
        // Market and currency items return null even when a name is present.
        return (getType() == Index.Type.STOCK) ? getName() : null;
    }

    @Override
    public String getCode() {
        return mCode.getValue();
    }

    @Override
    public boolean isValid() {
        boolean valid = super.isValid();
        if (valid) {
            // Matching is exact and case-sensitive: "ação" gives STOCK, but "Ação" gives null and
            // validation fails.
            mPushType = PushType.fromString(mTypeStr.getValue());
            valid = mPushType != null;
        }
        return valid;
    }

    @Override
    public void updateValues(StockDetailValuesBean newStockBean) {
        // Não edita nenhum valor do bean
    }

    public enum PushType {
        STOCK("ação"), STOCK_MARKET("bolsa"), EXCHANGE("moeda");

        private final String mTypeStr;

        PushType(final String typeStr) {
            mTypeStr = typeStr;
        }

        public static PushType fromString(final String typeValue) {
            PushType retValue = null;
            // Linear search that stops at the first constant whose string equals the input; a null
            // input matches nothing and returns null.
            for (int i = 0; i < values().length && retValue == null; i++) {
                if (values()[i].mTypeStr.equals(typeValue)) {
                    retValue = values()[i];
                }
            }
            return retValue;
        }

    }

}
