/*
 * Read-only Gson mapping of a social user profile, reached through
 * SocialUserInfoContainerBean.getUser. The fields have no setters, so Gson fills them by
 * reflection, and a key missing from the JSON leaves its field null. Every value is kept as a raw
 * String with no parsing, including dates and the network type.
 */
package br.com.obnelia.tools.sociallogin.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialUserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("uolid")
    private String mUolId;

    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("rawName")
    private String mRawName;

    @Expose
    @SerializedName("gender")
    private String mGender;

    @Expose
    @SerializedName("birthday")
    private String mBirthday;

    @Expose
    @SerializedName("picture")
    private String mPicture;

    @Expose
    @SerializedName("email")
    private String mEmail;

    /**
     * Kept as the raw snType string. Nothing here converts it to the SocialNetwork enum.
     */
    @Expose
    @SerializedName("snType")
    private String mSNType;

    public String getUolId() {
        return mUolId;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getRawName() {
        return mRawName;
    }

    public String getGender() {
        return mGender;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public String getPicture() {
        return mPicture;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getSnType() {
        return mSNType;
    }
}
