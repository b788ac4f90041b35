/*
 * Lists the supported networks, each with a fixed id that differs from its ordinal; for example,
 * UOL returns 7 while its ordinal is 0.
 */
package br.com.obnelia.tools.sociallogin.model.bean;

public enum SocialNetwork {

    UOL (7),
    FACEBOOK (1),
    TWITTER (5);

    private final int mSocialNetworkId;

    SocialNetwork(int socialNetworkId) {
        mSocialNetworkId = socialNetworkId;
    }

    public final int getSocialNetworkId() {
        return mSocialNetworkId;
    }

}
