/*
 * Holds one currency record from JSON and derives a BigDecimal from its "value" text during
 * validation. isValid must run before getValue, which returns null until then. Equality and
 * hashing depend only on the country value, so two beans for the same country count as one in
 * hash-based sets.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * Encapsulation to "currency" attribute.
 */
public class CurrencyBean extends UOLBaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String LOG_TAG = "CurrencyBean";

    @Expose
    @SerializedName("name")
    private RequiredField<String> mName;

    @Expose
    @SerializedName("iso4217")
    private RequiredField<String> mIso4217;

    @Expose
    @SerializedName("country")
    private RequiredField<String> mCountry;

    @Expose
    @SerializedName("value")
    private RequiredField<String> mValueStr;

    /**
     * Not read by Gson; only isValid fills it, from mValueStr.
     */
    private BigDecimal mValue;

    /**
     * @return currency's name.
     */
    public String getName() {
        return mName.getValue();
    }

    /**
     * @return currency's ISO-4217 code
     */
    public String getIso4217() {
        return mIso4217.getValue();
    }

    /**
     * @return currency's country
     */
    public String getCountry() {
        return mCountry.getValue();
    }

    /**
     * @return currency value, parsed during validation
     */
    public BigDecimal getValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the wrapped country values; a null argument, or either side lacking its
        // country field, gives false.
        CurrencyBean that = (CurrencyBean) o;
        if (that != null && mCountry != null && that.mCountry != null) {
            return new EqualsBuilder()
                    .append(mCountry.getValue(), that.mCountry.getValue())
                    .isEquals();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Falls back to the superclass hash when the country field is absent; otherwise it hashes
        // the country value, in line with equals.
        if (mCountry == null) {
            return super.hashCode();
        } else {
            return mCountry.getValue().hashCode();
        }
    }

    @Override
    public boolean isValid() {
        boolean ok = super.isValid();

        // Parsing runs only after the base checks pass.
        if (ok) {
            try {
                // Surrounding whitespace is trimmed first, so " 5.20 " parses to 5.20. mValue is
                // assigned before the sign check, so a negative input such as "-1" stays stored
                // even though validation returns false.
                mValue = new BigDecimal(mValueStr.getValue().trim());
                if (mValue.compareTo(BigDecimal.ZERO) < 0) {
                    ok = false;
                    new StringBuilder().append("Invalid field [").append("value").append("]: ").append(mValueStr.getValue());
                }
            } catch (NumberFormatException | NullPointerException ex) {
                ok = false;
                new StringBuilder().append("Invalid field [").append("value").append("]: ").append(mValueStr.getValue());
            }
        }

        return ok;
    }
}
