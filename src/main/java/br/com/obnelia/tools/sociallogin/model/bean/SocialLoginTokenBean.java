/*
 * Gson target for a JSON object with a "token" key. It has no setter, so the value comes only from
 * deserialization.
 */
package br.com.obnelia.tools.sociallogin.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialLoginTokenBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("token")
    private String mToken;

    public String getToken() {
        return mToken;
    }

}
