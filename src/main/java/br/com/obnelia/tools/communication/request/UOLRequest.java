package br.com.obnelia.tools.communication.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie2;

/**
 * This class contains the basic information to execute a request using Android Volley.
 * 
 */
public class UOLRequest {

    /**
     * Holds the data for one Volley request. Parameters and cookies live in lists owned by this
     * object and are handed out only as read-only views.
     */
    private RequestMethod mRequestMethod;
    private String mUrl;
    private final List<KeyValuePair> mRequestParams;
    private Object mRequestTag;
    /**
     * Stays 0 until a timeout is set.
     */
    private int mRequestTimeout;
    /**
     * Integer so that "not set" (null) can be told apart from zero retries.
     */
    private Integer mRequestRetry;
    private final List<Cookie> mRequestCookies;
    private String mUserAgent;
    private String mResponseEncoding;
    private boolean mForceTimeoutOnTransfer;
    /**
     * Null means never set; getRequestParams treats null the same as false.
     */
    private Boolean mSortRequestParameters;
    private UOLBodyRequest mBody;

    public UOLRequest(RequestMethod requestMethod, String url, List<KeyValuePair> requestParams) {
        this.mRequestMethod = requestMethod;
        this.mUrl = url;
        // Copies the caller's list, so later changes to it do not affect this request; null gives
        // an empty list.
        this.mRequestParams = new ArrayList<KeyValuePair>();

        if (requestParams != null) {
            this.mRequestParams.addAll(requestParams);
        }

        this.mRequestCookies = new ArrayList<Cookie>();
    }

    /**
     * @return the Request Method.
     */
    public RequestMethod getRequestMethod() {
        return mRequestMethod;
    }

    /**
     * @param requestMethod the Request Method.
     */
    public void setRequestMethod(RequestMethod requestMethod) {
        this.mRequestMethod = requestMethod;
    }

    /**
     * @return the URL that needs to be called.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * @param url the URL that needs to be called.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * @return the list of Request Parameters (call parameters).
     */
    public List<KeyValuePair> getRequestParams() {

        // Sorts the stored list in place using KeyValuePair's natural order, so the sorted order
        // remains even if sorting is later switched off.
        if (mSortRequestParameters != null && mSortRequestParameters) {
            Collections.sort(mRequestParams);
        }

        // A read-only view, not a copy: later additions show through it, and changes must go
        // through addRequestParam or setRequestParams.
        return Collections.unmodifiableList(mRequestParams);
    }

    /**
     * @param requestParams the list of Request Parameters (call parameters). Replaces any
     *            parameters added before.
     */
    public void setRequestParams(List<KeyValuePair> requestParams) {
        // Because clear runs first, the list passed in must not be the view from getRequestParams,
        // which would already be empty when it is copied. Null leaves no parameters.
        this.mRequestParams.clear();

        if (requestParams != null) {
            this.mRequestParams.addAll(requestParams);
        }
    }

    /**
     * Will add one param to the request.
     * 
     * @param key the key name.
     * 
     * @param value the value.
     */
    public void addRequestParam(String key, String value) {
        addRequestParam(new KeyValuePair(key, value));
    }

    /**
     * Will add one param to the request.
     * 
     * @param paramsToAdd the key value pair.
     */
    public void addRequestParam(KeyValuePair paramsToAdd) {
        // No check for null or duplicate keys; repeated keys are kept in insertion order.
        this.mRequestParams.add(paramsToAdd);
    }

    /**
     * @return the object that will be used as the request tag.
     */
    public Object getRequestTag() {
        return mRequestTag;
    }

    /**
     * An object to be used as a tag to identify the request.
     * 
     * @param requestTag the object to be used as the tag.
     */
    public void setRequestTag(Object requestTag) {
        this.mRequestTag = requestTag;
    }

    /**
     * @return the timeout value in ms (milliseconds).
     */
    public int getRequestTimeout() {
        return mRequestTimeout;
    }

    /**
     * @param requestTimeout the timeout in ms (milliseconds).
     */
    public void setRequestTimeout(int requestTimeout) {
        this.mRequestTimeout = requestTimeout;
    }

    /**
     * @return the retry count for this request, or null if it was not set.
     */
    public Integer getRequestRetry() {
        return mRequestRetry;
    }

    /**
     * @param requestRetry the retry count for this request, or null to leave it unset.
     */
    public void setRequestRetry(Integer requestRetry) {
        this.mRequestRetry = requestRetry;
    }

    /**
     * Add more information to send in the request. This is a cookie.
     * 
     * @param cookieKey the name of the cookie.
     * 
     * @param cookieValue the value of the cookie.
     */
    public final void addRequestCookie(String cookieKey, String cookieValue) {
        // Only the name and value are set on the cookie; domain, path and expiry are left unset
        // here.
        addRequestCookie(new BasicClientCookie2(cookieKey, cookieValue));
    }

    /**
     * Add more information to send in the request. This is a cookie.
     * 
     * @param cookie the cookie object.
     */
    public final void addRequestCookie(Cookie cookie) {
        // Duplicate names are kept; nothing is replaced.
        mRequestCookies.add(cookie);
    }

    /**
     * @return the list of request cookies.
     */
    public final List<Cookie> getRequestCookies() {
        // A read-only view over the live list, so cookies added later show through it.
        return Collections.unmodifiableList(mRequestCookies);
    }

    /**
     * @return the User Agent that is executing the request.
     */
    public String getUserAgent() {
        return mUserAgent;
    }

    /**
     * Set the User Agent value that needs to be used on the request.
     * 
     * @param userAgent identification.
     */
    public void setUserAgent(String userAgent) {
        this.mUserAgent = userAgent;
    }

    /**
     * Sets the response encoding - if not set, then the charset from the response headers is used.
     * 
     * @param responseEncoding the response encoding.
     */
    public void setResponseEncoding(String responseEncoding) {
        this.mResponseEncoding = responseEncoding;
    }

    /**
     * @return the response encoding.
     */
    public String getResponseEncoding() {
        return mResponseEncoding;
    }

    /**
     * @return true if the timeout is not only on connect but also on the data transfer.
     */
    public boolean isForceTimeoutOnTransfer() {
        return mForceTimeoutOnTransfer;
    }

    /**
     * If the timeout is also applied to the data transfer otherwise is only on connection.
     * 
     * @param forceTimeoutOnTransfer true if the timeout is not only on connect but also on the data
     *            transfer.
     */
    public void setForceTimeoutOnTransfer(boolean forceTimeoutOnTransfer) {
        this.mForceTimeoutOnTransfer = forceTimeoutOnTransfer;
    }

    /**
     * Creates a default request with a range of properties - use this for basic POST / GET
     * requests. If your request needs more properties, then you must modify the result.
     * 
     * @param requestMethod the kind of request method: GET or POST.
     * 
     * @param url the URL with binded parameters that needs to be executed.
     * 
     * @param requestParams the default request parameters (for URL replacement).
     * 
     * @param requestCookies the default cookies.
     * 
     * @param requestTag the tag to be used to identify the request.
     * 
     * @param forceTimeoutOnTransfer if this request will have a timeout equally applied to connect
     *            and read.
     * 
     * @param requestTimeout the timeout in ms (milliseconds).
     * 
     * @return the request that can be executed.
     */
    public static UOLRequest createRequest(RequestMethod requestMethod, String url, List<KeyValuePair> requestParams, List<KeyValuePair> requestCookies, Object requestTag,
            boolean forceTimeoutOnTransfer, int requestTimeout) {

        // User agent, encoding, retry count, sort flag and body are not set by this factory and
        // stay null.
        UOLRequest request = new UOLRequest(requestMethod, url, requestParams);
        request.setRequestTag(requestTag);
        request.setForceTimeoutOnTransfer(forceTimeoutOnTransfer);
        request.setRequestTimeout(requestTimeout);

        if (requestCookies != null) {
            for (KeyValuePair requestCookie : requestCookies) {
                request.addRequestCookie(requestCookie.getKey(), requestCookie.getValue());
            }
        }

        return request;
    }

    /**
     * Will sort the set of parameters on the request method: 'getRequestParams()'.
     * 
     * @param sortRequestParameters true if the method must sort the result.
     */
    public void setSortRequestParameters(boolean sortRequestParameters) {
        // Once called, the flag is never null again, so getSortRequestParameters only returns null
        // before the first call.
        this.mSortRequestParameters = sortRequestParameters;
    }

    /**
     * @return true if the results will be sorted based on the parameter key name, false otherwise
     *         and null if the result was not set.
     */
    public Boolean getSortRequestParameters() {
        return mSortRequestParameters;
    }

    /**
     * @param uolBody the entity body for POST or PUT operations - for other operations it might not
     *            work.
     */
    public void setBodyRequest(UOLBodyRequest uolBody) {
        this.mBody = uolBody;
    }

    /**
     * @return the request body.
     */
    public UOLBodyRequest getBodyRequest() {
        return mBody;
    }
}
