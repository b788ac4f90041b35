/*
 * Mutable, Serializable record of a signed-in user: the network, display name, auth token, avatar
 * URL, Babel token and unique id. Unlike the Gson beans beside it, it has setters and no JSON
 * annotations, so code fills it field by field. A field reads null until its setter runs.
 */
package br.com.obnelia.tools.sociallogin.model.bean;

import java.io.Serializable;

public class SocialUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private SocialNetwork mSocialNetwork;
    private String mUsername;
    private String mAuthToken;
    private String mAvatarUrl;
    private String mBabelToken;
    private String mUniqueId;

    public SocialNetwork getSocialNetwork() {
        return mSocialNetwork;
    }

    public void setSocialNetwork(SocialNetwork socialNetwork) {
        mSocialNetwork = socialNetwork;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public void setAuthToken(String authToken) {
        mAuthToken = authToken;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public String getBabelToken() {
        return mBabelToken;
    }

    public void setBabelToken(String babelToken) {
        mBabelToken = babelToken;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    /**
     * The parameter has the same name as the field, so this.mUniqueId is required; a bare
     * assignment would only change the parameter.
     */
    public void setUniqueId(String mUniqueId) {
        this.mUniqueId = mUniqueId;
    }

}
