/*
 * Gson-mapped wallet entry for one stock, with a required name and enabled flag and optional
 * minimum and maximum limits. Validation checks the limits only when the entry is enabled. In that
 * case at least one limit must be present, each present limit must be zero or more, and when both
 * are present max must be strictly above min.
 */
package br.com.obnelia.cotacoes.model.bean.mywallet;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class RemoteMyWalletStockBean extends UOLBaseBean {

    private static final String LOG_TAG = RemoteMyWalletStockBean.class.getSimpleName();

    public static final String STOCK_NAME_KEY = "name";
    public static final String STOCK_ENABLED_KEY = "enabled";
    public static final String STOCK_MIN_KEY = "min";
    public static final String STOCK_MAX_KEY = "max";

    @SerializedName(STOCK_NAME_KEY)
    @Expose
    private RequiredField<String> mName;

    @SerializedName(STOCK_ENABLED_KEY)
    @Expose
    private RequiredField<Boolean> mEnabled;

    @SerializedName(STOCK_MIN_KEY)
    @Expose
    private OptionalField<BigDecimal> mMin;

    @SerializedName(STOCK_MAX_KEY)
    @Expose
    private OptionalField<BigDecimal> mMax;

    public String getName() {
        return mName.getValue();
    }

    public String getCode() {
        // The code is the name upper-cased with the default locale.
        return mName.getValue().toUpperCase();
    }

    public boolean isEnabled() {
        // Unboxes the stored Boolean, so a null enabled value throws here.
        return mEnabled.getValue();
    }

    public BigDecimal getMax() {
        return mMax.getValue();
    }

    public BigDecimal getMin() {
        return mMin.getValue();
    }

    @Override
    public boolean isValid() {
        boolean valid = super.isValid();
        // Disabled entries skip every limit check, so they may have no limits or inverted ones.
        if (valid && isEnabled()) {
            valid &= mMax.getValue() != null || mMin.getValue() != null;
            if (mMax.getValue() != null) {
                // compareTo ignores scale, so 0.00 counts as zero and passes, while -0.01 fails.
                valid &= BigDecimal.ZERO.compareTo(mMax.getValue()) <= 0;
            }
            if (mMin.getValue() != null) {
                valid &= BigDecimal.ZERO.compareTo(mMin.getValue()) <= 0;
            }
            if (mMax.getValue() != null && mMin.getValue() != null) {
                // The comparison is strict: min 10 with max 10 fails, while min 10 with max 10.5
                // passes.
                valid &= mMax.getValue().compareTo(mMin.getValue()) > 0;
            }
        }

        return valid;
    }

    public void setName(final String name) {
        mName = new RequiredField<String>(name);
    }

    public void setEnabled(final boolean enabled) {
        mEnabled = new RequiredField<Boolean>(enabled);
    }

    public void setMax(final BigDecimal max) {
        mMax = new OptionalField<>(max);
    }

    public void setMin(final BigDecimal min) {
        mMin = new OptionalField<BigDecimal>(min);
    }

}
