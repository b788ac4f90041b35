/*
 * Callback for a request's outcome. AbstractUOLRequest calls exactly one of these methods for each
 * delivered result: a timeout goes to onTimeout, other failures to onError with the status or -1,
 * and success to onSuccess. A cancelled request calls none of them.
 */
package br.com.obnelia.tools.communication.request.interf;

import br.com.obnelia.tools.communication.request.exception.UOLRequestException;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Receives the outcome of a request, on the main thread.
 *
 * @param <T> the type of the parsed response
 */
public interface UOLRequestListener<T> {

    /**
     * @param result the parsed response
     * @param responseCookies the cookies set by the response
     * @param headers the response headers
     */
    void onSuccess(T result, List<Cookie> responseCookies, Map<String, String> headers);

    /**
     * @param statusCode the HTTP status code, or -1 when no response came
     * @param exception what went wrong
     */
    void onError(int statusCode, UOLRequestException exception);

    /**
     * Used instead of onError when Volley gives up on a timeout.
     */
    void onTimeout();
}
