/*
 * Mutable holder filled through setters. AbstractUOLRequest sends the value as UTF-8 bytes with
 * this content type, instead of the form parameters.
 */
package br.com.obnelia.tools.communication.request;

/**
 * The entity body of a POST request: its content and the content type it is sent with.
 */
public class UOLBodyRequest {

    private String mValue;
    private String mContentTypeBody;

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    public String getContentTypeBody() {
        return mContentTypeBody;
    }

    public void setContentTypeBody(String contentTypeBody) {
        this.mContentTypeBody = contentTypeBody;
    }
}
