/*
 * Delivers a response body as trimmed text. The bytes are decoded with the charset from the
 * response headers, or with the response encoding when that is non-blank, and leading and trailing
 * whitespace is then removed. Response headers go to parseResponseHeaders after the success result
 * is built, and any failure becomes a ParseError.
 */
package br.com.obnelia.tools.communication.request;

import android.util.Log;

import br.com.obnelia.tools.communication.request.interf.UOLRequestListener;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is a basic String request.
 *
 * It will create fail or success for Strings.
 */
public class UOLStringDataRequest extends AbstractUOLRequest<String> {

    private static final String LOG_TAG = "UOLStringDataRequest";

    public UOLStringDataRequest(UOLRequest request, UOLRequestListener<String> listener) {
        super(request, String.class, listener);
    }

    @Override
    public final Response<String> parseNetworkResponse(final NetworkResponse response) {

        // Canceled requests return null without decoding the body or touching the headers.
        if (isCanceled()) {
            return null;
        }

        // Declared outside the try block so the content can be logged on failure.
        String jsonStringValue = null;
        String transformedValue = null;

        try {

            String charsetName = HttpHeaderParser.parseCharset(response.headers);

            if (!StringUtils.isBlank(getResponseEncoding())) {
                charsetName = getResponseEncoding();
            }

            jsonStringValue = new String(response.data, charsetName);

            // trim() removes surrounding whitespace and line breaks, so a body of "  ok\n" is
            // delivered as "ok", and an all-whitespace body yields an empty string.
            transformedValue = jsonStringValue.trim();

            final Response<String> result = Response.success(transformedValue, HttpHeaderParser.parseCacheHeaders(response));

            parseResponseHeaders(response);

            return result;
        } catch (final UnsupportedEncodingException uee) {
            // transformedValue is still null when decoding fails, so in that case the logged
            // content reads null.
            Log.e(LOG_TAG, "Could not parse the string response. Content: " + transformedValue, uee);
            return Response.error(new ParseError(uee));
        } catch (final JsonSyntaxException jse) {
            Log.e(LOG_TAG, "Could not parse the string response. Content: " + transformedValue, jse);
            return Response.error(new ParseError(jse));
        } catch (final Exception ex) {
            Log.e(LOG_TAG, "Could not parse the string response. Content: " + transformedValue, ex);
            return Response.error(new ParseError(ex));
        }
    }
}
