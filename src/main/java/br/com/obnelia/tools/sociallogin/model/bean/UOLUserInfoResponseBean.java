/*
 * Top-level Gson envelope of the user-info response, holding a code, an optional error and the
 * nested result. Nothing here checks the code, so callers choose whether to read result or error.
 * Either can be null.
 */
package br.com.obnelia.tools.sociallogin.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UOLUserInfoResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("code")
    private String mCode;

    @Expose
    @SerializedName("result")
    private UOLUserInfoResultBean mResult;

    @Expose
    @SerializedName("error")
    private String mError;

    public String getCode() {
        return mCode;
    }

    public UOLUserInfoResultBean getResult() {
        return mResult;
    }

    public String getError() {
        return mError;
    }

}
