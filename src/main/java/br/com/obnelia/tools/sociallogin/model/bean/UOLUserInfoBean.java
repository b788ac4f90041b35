/*
 * Read-only Gson mapping of the user record found under the "user" key of UOLUserInfoResultBean.
 * Each field is bound to its JSON key by @SerializedName and filled by reflection, and there are
 * no setters. Absent keys leave fields null. Most values are kept as Strings, with no parsing of
 * dates, roles or ids. The exceptions are mReplyNotification, a boxed Boolean, and
 * mNotificationsType, a List; both can be null rather than false or empty.
 */
package br.com.obnelia.tools.sociallogin.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UOLUserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("username")
    private String mUsername;

    @Expose
    @SerializedName("codProfile")
    private String mCodProfile;

    @Expose
    @SerializedName("avatarUrl")
    private String mAvatarUrl;

    @Expose
    @SerializedName("uniqueId")
    private String mUniqueId;

    @Expose
    @SerializedName("source")
    private String mSource;

    @Expose
    @SerializedName("codProfileHash")
    private String mCodProfileHash;

    @Expose
    @SerializedName("userStatus")
    private String mUserStatus;

    @Expose
    @SerializedName("userRole")
    private String mUserRole;

    @Expose
    @SerializedName("productGroupId")
    private String mProductGroupId;

    @Expose
    @SerializedName("themeId")
    private String mThemeId;

    @Expose
    @SerializedName("groupUserId")
    private String mGroupUserId;

    /**
     * Raw network string as sent. It is not mapped to the SocialNetwork enum here.
     */
    @Expose
    @SerializedName("socialNetwork")
    private String mSocialNetwork;

    @Expose
    @SerializedName("socialId")
    private String mSocialId;

    /**
     * Boxed, so a missing or JSON-null key stays null. Assigning getReplyNotification to a boolean
     * without a null check throws NullPointerException.
     */
    @Expose
    @SerializedName("replyNotification")
    private Boolean mReplyNotification;

    @Expose
    @SerializedName("moderation")
    private String mModeration;

    @Expose
    @SerializedName("signature")
    private String mSignature;

    /**
     * Creation time kept as the sent string; nothing here parses it.
     */
    @Expose
    @SerializedName("created")
    private String mCreated;

    /**
     * Gson builds this list from a JSON array of strings. The getter hands out the same list, so
     * changes made by a caller alter this bean.
     */
    @Expose
    @SerializedName("notificationsType")
    private List<String> mNotificationsType;

    public String getGroupUserId() {
        return mGroupUserId;
    }

    public String getCodProfileHash() {
        return mCodProfileHash;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getUserStatus() {
        return mUserStatus;
    }

    public String getUserRole() {
        return mUserRole;
    }

    public String getProductGroupId() {
        return mProductGroupId;
    }

    public String getThemeId() {
        return mThemeId;
    }

    public Boolean getReplyNotification() {
        return mReplyNotification;
    }

    public String getCodProfile() {
        return mCodProfile;
    }

    public String getSocialId() {
        return mSocialId;
    }

    public String getSource() {
        return mSource;
    }

    public String getCreated() {
        return mCreated;
    }

    public String getSignature() {
        return mSignature;
    }

    public List<String> getNotificationsType() {
        return mNotificationsType;
    }

    public String getModeration() {
        return mModeration;
    }

    public String getSocialNetwork() {
        return mSocialNetwork;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

}
