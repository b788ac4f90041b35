/*
 * Turns a Volley network response into one object of the requested class. The body bytes are
 * decoded to text with the charset from the response headers, unless a non-blank response encoding
 * overrides it. The text is then parsed through UtilsParser with a Gson built once in the
 * constructor. A listener of type AutoCancelableRequestListener is marked finished before parsing.
 * Response headers go to parseResponseHeaders only after a success result exists, and any failure
 * is logged with the decoded text and returned as a ParseError.
 */
package br.com.obnelia.tools.communication.request;

import android.util.Log;

import br.com.obnelia.tools.communication.request.interf.UOLRequestListener;
import br.com.obnelia.tools.parser.util.UtilsParser;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is a basic JSON request mapper.
 * 
 */
public class UOLJsonDataRequest<T> extends AbstractUOLRequest<T> {

    private static final String LOG_TAG = "UOLJsonDataRequest";

    /**
     * Built once per request. When the UOLJsonRequest carries no GsonBuilder a default Gson is
     * used, so custom settings apply only if the builder was set before this constructor runs.
     */
    private final Gson mGson;

    public UOLJsonDataRequest(UOLJsonRequest request, Class<T> classOfT, UOLRequestListener<T> listener) {
        super(request, classOfT, listener);

        if (request.getGsonBuilder() == null) {
            mGson = new Gson();
        } else {
            mGson = request.getGsonBuilder().create();
        }
    }

    public Gson getGson() {
        return mGson;
    }

    @Override
    public final Response<T> parseNetworkResponse(final NetworkResponse response) {

        // A canceled request skips decoding, logging and header handling and returns null.
        if (isCanceled()) {
            return null;
        }

        // Declared outside the try block so the content can be logged on failure.
        String jsonStringValue = null;

        try {

            String charsetName = HttpHeaderParser.parseCharset(response.headers);

            if (!StringUtils.isBlank(getResponseEncoding())) {
                charsetName = getResponseEncoding();
            }

            jsonStringValue = new String(response.data, charsetName);

            UOLRequestListener<T> listener = getListener();
            // This runs before parsing, so the listener is marked finished even when the JSON then
            // fails and a ParseError is returned.
            if (listener instanceof AutoCancelableRequestListener) {
                ((AutoCancelableRequestListener) listener).markAsFinished();
            }

            final Response<T> result = Response.success(UtilsParser.parseJson(jsonStringValue, getGson(), getRequestClass()), HttpHeaderParser.parseCacheHeaders(response));

            parseResponseHeaders(response);

            return result;
        } catch (final UnsupportedEncodingException uee) {
            Log.e(LOG_TAG, "Could not parse the JSON response. Content: " + jsonStringValue, uee);
            return Response.error(new ParseError(uee));
        } catch (final JsonSyntaxException jse) {
            Log.e(LOG_TAG, "Could not parse the JSON response. Content: " + jsonStringValue, jse);
            return Response.error(new ParseError(jse));
        } catch (final Exception ex) {
            Log.e(LOG_TAG, "Could not parse the JSON response. Content: " + jsonStringValue, ex);
            return Response.error(new ParseError(ex));
        }
    }

}
