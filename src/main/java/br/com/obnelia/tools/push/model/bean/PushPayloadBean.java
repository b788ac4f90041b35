/*
 * Mutable data holder for one received push notification. It has five independent fields, each
 * null until its setter runs. There is no validation or derived state, so code that reads it must
 * handle any missing value.
 */
package br.com.obnelia.tools.push.model.bean;

/**
 * Push recebido do Firebase: id, título, mensagem, imagem e os dados do app ("uol_data") já interpretados.
 */
public class PushPayloadBean {

    private String mId;
    private String mTitle;
    private String mMessage;
    private String mImageUrl;
    /**
     * The already parsed app data as its own object rather than raw text; null until
     * setPushDataBean is called.
     */
    private PushDataBean mPushDataBean;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public PushDataBean getPushDataBean() {
        return mPushDataBean;
    }

    public void setPushDataBean(PushDataBean pushDataBean) {
        mPushDataBean = pushDataBean;
    }
}
