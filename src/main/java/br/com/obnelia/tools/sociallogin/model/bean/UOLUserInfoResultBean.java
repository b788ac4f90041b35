/*
 * Middle layer of the user-info response, holding the user record, a login flag and a token.
 * mIsLogged is a boxed Boolean, so an absent "isLogged" key yields null, and unboxing it without a
 * check would throw NullPointerException.
 */
package br.com.obnelia.tools.sociallogin.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UOLUserInfoResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("user")
    private UOLUserInfoBean mUser;

    @Expose
    @SerializedName("isLogged")
    private Boolean mIsLogged;

    @Expose
    @SerializedName("token")
    private String mToken;

    public UOLUserInfoBean getUser() {
        return mUser;
    }

    public Boolean getIsLogged() {
        return mIsLogged;
    }

    public String getToken() {
        return mToken;
    }

}
