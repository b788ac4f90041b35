/*
 * Wraps the profile found under the JSON key "user". getUser returns null when that key is absent
 * or is JSON null.
 */
package br.com.obnelia.tools.sociallogin.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialUserInfoContainerBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("user")
    private SocialUserInfoBean mUser;

    public SocialUserInfoBean getUser() {
        return mUser;
    }
}
