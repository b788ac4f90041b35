/*
 * Adds JSON-specific settings to the general UOLRequest data, namely an optional GsonBuilder. The
 * factories fill in tag, timeout, builder, an optional body and cookies in one call. The data
 * request classes read the builder to create their Gson, and fall back to a default Gson when it
 * is null.
 */
package br.com.obnelia.tools.communication.request;

import com.google.gson.GsonBuilder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is a basic JSON request.
 * 
 * It receives the JSON specific configuration, like the Gson builder that needs to be used.
 * 
 */
public class UOLJsonRequest extends UOLRequest {

    private GsonBuilder mGsonBuilder;

    public UOLJsonRequest(RequestMethod requestMethod, String url, List<KeyValuePair> requestParams) {
        super(requestMethod, url, requestParams);
    }

    public UOLJsonRequest(RequestMethod requestMethod, String url, List<KeyValuePair> requestParams, GsonBuilder gsonBuilder) {
        super(requestMethod, url, requestParams);
        this.mGsonBuilder = gsonBuilder;
    }

    public GsonBuilder getGsonBuilder() {
        return mGsonBuilder;
    }

    public void setGsonBuilder(GsonBuilder gsonBuilder) {
        this.mGsonBuilder = gsonBuilder;
    }

    public static UOLJsonRequest createRequest(RequestMethod requestMethod, String url, List<KeyValuePair> requestParams, List<KeyValuePair> requestCookies, Object requestTag,
            int requestTimeout, GsonBuilder gsonBuilder) {
        // Passes a null body and content type, so a request built through this overload never gets
        // a body.
        return createRequest(requestMethod, url, requestParams, null, null, requestCookies, requestTag, requestTimeout, gsonBuilder);
    }

    public static UOLJsonRequest createRequest(RequestMethod requestMethod, String url, List<KeyValuePair> requestParams, String bodyContent, String contentType,
            List<KeyValuePair> requestCookies, Object requestTag, int requestTimeout, GsonBuilder gsonBuilder) {
        UOLJsonRequest request = new UOLJsonRequest(requestMethod, url, requestParams);
        request.setRequestTag(requestTag);
        request.setRequestTimeout(requestTimeout);
        request.setGsonBuilder(gsonBuilder);

        // Both values must be non-blank. If either is null, empty or whitespace, no body is
        // attached and bodyContent is dropped.
        if (StringUtils.isNotBlank(bodyContent) && StringUtils.isNotBlank(contentType)) {

            UOLBodyRequest body = new UOLBodyRequest();
            body.setValue(bodyContent);
            body.setContentTypeBody(contentType);

            request.setBodyRequest(body);
        }

        if (requestCookies != null) {
            // Each pair becomes a cookie through addRequestCookie. forceTimeoutOnTransfer and the
            // retry count are not set by this factory, so they keep their field defaults of false
            // and null.
            for (KeyValuePair requestCookie : requestCookies) {
                request.addRequestCookie(requestCookie.getKey(), requestCookie.getValue());
            }
        }

        return request;
    }

}
