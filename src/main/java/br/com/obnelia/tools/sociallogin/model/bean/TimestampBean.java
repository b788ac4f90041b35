/*
 * Gson target for a JSON object holding "ts". The timestamp stays a String, so callers decide its
 * format and unit.
 */
package br.com.obnelia.tools.sociallogin.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimestampBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("ts")
    private String mTimestamp;

    public String getTimestamp() {
        return mTimestamp;
    }
}
