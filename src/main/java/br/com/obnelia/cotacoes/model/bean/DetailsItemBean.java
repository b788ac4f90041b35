/*
 * Extends the stock value record with a "time" string and a Date derived from it during
 * validation.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.cotacoes.util.UtilsDate;
import br.com.obnelia.tools.parser.gson.RequiredField;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DetailsItemBean extends StockDetailValuesBean {

    private static final String LOG_TAG = "DetailsItemBean";

    @Expose
    @SerializedName("time")
    private RequiredField<String> mTime;

    private Date mParsedTime;

    public String getTime() {
        return mTime.getValue();
    }

    /**
     * Replaces the time wrapper without re-parsing it, so getParsedTime keeps the old Date until
     * isValid runs again.
     */
    public void setTime(String time) {
        this.mTime = new RequiredField<>(time);
    }

    /**
     * Returns a copy, so callers cannot change the stored Date.
     */
    public Date getParsedTime() {
        return mParsedTime != null ? new Date(mParsedTime.getTime()) : null;
    }

    @Override
    public boolean isValid() {
        boolean ok = super.isValid();

        if (ok) {
            // The time is parsed only after the inherited unit and price checks pass.
            mParsedTime = UtilsDate.parseAllDateFormats(mTime.getValue());
        }

        return ok;
    }
}
