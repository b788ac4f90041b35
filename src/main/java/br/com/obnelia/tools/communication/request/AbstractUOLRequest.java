/*
 * Base Volley request built from a UOLRequest. The constructor chooses the URL, the tag and the
 * retry policy. Volley then asks for headers, parameters and body, and the subclass parses the
 * response and records its cookies and headers through parseResponseHeaders. Finally the outcome
 * goes to exactly one listener method: onSuccess, onTimeout, or onError with the status code.
 */
package br.com.obnelia.tools.communication.request;

import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.communication.request.interf.UOLRequestListener;
import br.com.obnelia.tools.communication.request.util.RequestUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.net.HttpCookie;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * The Volley side of a {@link UOLRequest}: URL and parameters, cookie and user agent headers,
 * body, retry policy and tag, and the mapping of Volley's outcome to a {@link UOLRequestListener}.
 *
 * Subclasses parse the response and must call {@link #parseResponseHeaders(NetworkResponse)} so
 * the listener receives the response cookies and headers.
 *
 * @param <T> the type of the parsed response
 */
public abstract class AbstractUOLRequest<T> extends Request<T> {

    private static final String HEADER_COOKIE = "Cookie";
    private static final String HEADER_SET_COOKIE = "Set-Cookie";
    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String BODY_ENCODING = "UTF-8";

    private final UOLRequest mRequest;
    private final Class<T> mRequestClass;
    private final UOLRequestListener<T> mListener;

    /**
     * Filled while the response is parsed, on a Volley thread, and read when it is delivered.
     */
    private volatile List<Cookie> mResponseCookies;
    /**
     * If a subclass never calls parseResponseHeaders, onSuccess receives null for both maps.
     * Volatile because the parsing thread writes them and the delivery thread reads them.
     */
    private volatile Map<String, String> mResponseHeaders;

    public AbstractUOLRequest(UOLRequest request, Class<T> requestClass, UOLRequestListener<T> listener) {
        // Parameters of a GET go in the query string; those of a POST go in the body (see
        // getParams) unless the request carries its own body.
        super(toVolleyMethod(request.getRequestMethod()),
                request.getRequestMethod() == RequestMethod.GET ? RequestUtil.rewriteUrl(request.getUrl(), request.getRequestParams(), request.getSortRequestParameters()) : request.getUrl(),
                null);

        this.mRequest = request;
        this.mRequestClass = requestClass;
        this.mListener = listener;

        // This is the tag UOLComm.cancelRequests matches by identity.
        setTag(request.getRequestTag());

        // A timeout of 0 means not set and a null retry count means not set: Volley's defaults
        // apply to what is not set. Volley's stack applies the timeout to connecting and to
        // reading alike, which is what forceTimeoutOnTransfer asks for.
        final int timeout = request.getRequestTimeout() > 0 ? request.getRequestTimeout() : DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        final int retries = request.getRequestRetry() != null ? request.getRequestRetry() : DefaultRetryPolicy.DEFAULT_MAX_RETRIES;
        // Volley grows the timeout by the backoff multiplier on each retry. Only a timeout reaches
        // onTimeout, and only after all retries have been used.
        setRetryPolicy(new DefaultRetryPolicy(timeout, retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private static int toVolleyMethod(RequestMethod requestMethod) {
        // POST is the only method mapped to Volley's POST; every other value sends a GET.
        return requestMethod == RequestMethod.POST ? Method.POST : Method.GET;
    }

    /**
     * @return the charset that overrides the one of the response headers, or null.
     */
    public String getResponseEncoding() {
        return mRequest.getResponseEncoding();
    }

    public UOLRequestListener<T> getListener() {
        return mListener;
    }

    public Class<T> getRequestClass() {
        return mRequestClass;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map on each call replaces Volley's default empty headers.
        final Map<String, String> headers = new HashMap<String, String>();

        final List<Cookie> cookies = mRequest.getRequestCookies();
        // Builds name=value pairs joined by "; ", for example "a=1; b=2". Domain, path and expiry
        // are not sent.
        if (!cookies.isEmpty()) {
            final StringBuilder cookieHeader = new StringBuilder();
            for (final Cookie cookie : cookies) {
                if (cookieHeader.length() > 0) {
                    cookieHeader.append("; ");
                }
                cookieHeader.append(cookie.getName()).append('=').append(cookie.getValue());
            }
            headers.put(HEADER_COOKIE, cookieHeader.toString());
        }

        // Without a user agent here, the header is left to the HTTP stack's default.
        if (mRequest.getUserAgent() != null) {
            headers.put(HEADER_USER_AGENT, mRequest.getUserAgent());
        }

        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // The LinkedHashMap keeps the list order in the form body. A key given twice keeps only
        // its last value.
        final Map<String, String> params = new LinkedHashMap<String, String>();

        for (final KeyValuePair param : mRequest.getRequestParams()) {
            params.put(param.getKey(), param.getValue());
        }

        return params;
    }

    @Override
    public String getBodyContentType() {
        // With a body, its own content type replaces Volley's form type.
        final UOLBodyRequest body = mRequest.getBodyRequest();
        if (body != null) {
            return body.getContentTypeBody();
        }

        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        final UOLBodyRequest body = mRequest.getBodyRequest();
        if (body != null) {
            // Always encoded as UTF-8, whatever charset the content type names.
            return body.getValue().getBytes(Charset.forName(BODY_ENCODING));
        }

        return super.getBody();
    }

    /**
     * Keeps the headers of the response and the cookies it sets, for delivery to the listener.
     */
    protected void parseResponseHeaders(NetworkResponse response) {
        final List<Cookie> cookies = new ArrayList<Cookie>();

        // allHeaders is scanned because a response may repeat Set-Cookie, while the
        // response.headers map keeps only one value per name. allHeaders can be null, which yields
        // an empty cookie list.
        if (response.allHeaders != null) {
            for (final Header header : response.allHeaders) {
                if (HEADER_SET_COOKIE.equalsIgnoreCase(header.getName())) {
                    // One header value can hold several cookies, and each one is converted.
                    for (final HttpCookie httpCookie : HttpCookie.parse(header.getValue())) {
                        cookies.add(toCookie(httpCookie));
                    }
                }
            }
        }

        // Stored before Volley delivers the response, so deliverResponse reads the values of this
        // response.
        mResponseCookies = cookies;
        mResponseHeaders = response.headers;
    }

    private static Cookie toCookie(HttpCookie httpCookie) {
        final BasicClientCookie cookie = new BasicClientCookie(httpCookie.getName(), httpCookie.getValue());
        cookie.setDomain(httpCookie.getDomain());
        cookie.setPath(httpCookie.getPath());
        cookie.setSecure(httpCookie.getSecure());
        cookie.setVersion(httpCookie.getVersion());

        // -1 means a session cookie, which has no expiry date.
        if (httpCookie.getMaxAge() >= 0) {
            // Example: a max-age of 3600 gives an expiry 3,600,000 ms from now, and 0 expires it
            // at once.
            cookie.setExpiryDate(new Date(System.currentTimeMillis() + httpCookie.getMaxAge() * 1000L));
        }

        return cookie;
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on the main thread with the subclass's parsed result.
        mListener.onSuccess(response, mResponseCookies, mResponseHeaders);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (error instanceof TimeoutError) {
            mListener.onTimeout();
        } else {
            // Example: an HTTP 404 reaches onError with 404, while a failure with no response,
            // such as no connection, gives -1.
            final int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : -1;
            mListener.onError(statusCode, new UOLRequestException("Request to " + getUrl() + " failed.", error));
        }
    }
}
