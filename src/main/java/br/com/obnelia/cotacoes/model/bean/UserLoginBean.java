/*
 * Pairs a user's unique identifier with the SocialNetwork used to log in. Both values are set in
 * the constructor and can be replaced through the setters.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;

public class UserLoginBean {
    private String mUniqueId;
    private SocialNetwork mSocialNetwork;

    public UserLoginBean(String uniqueId, SocialNetwork socialNetwork) {
        mUniqueId = uniqueId;
        mSocialNetwork = socialNetwork;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }

    public SocialNetwork getSocialNetwork() {
        return mSocialNetwork;
    }

    public void setSocialNetwork(SocialNetwork socialNetwork) {
        mSocialNetwork = socialNetwork;
    }
}
