package br.com.obnelia.tools.communication.request;

import android.util.Log;

import br.com.obnelia.tools.communication.request.interf.UOLRequestListener;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is a basic JSON request that allows parsing objects to a collection.
 * 
 * @see UOLJsonDataRequest
 */
public class UOLJsonArrayDataRequest<T, U extends List<T>> extends AbstractUOLRequest<U> {

	private static final String LOG_TAG = "UOLJsonArrayDataRequest";

	private final Gson mGson;

	/**
	 * 
	 * @param request the information to execute the request.
	 * 
	 * @param requestResponseType the class of the collection to be returned.
	 * 
	 * @param listener the class that will receive callbacks from this request.
	 */
	public UOLJsonArrayDataRequest(UOLJsonRequest request, Class<U> requestResponseType, UOLRequestListener<U> listener) {
		super(request, requestResponseType, listener);

		// A builder set on the request takes precedence; without one a default Gson is used. The
		// Gson is created once here, so later changes to the builder do not reach this request.
		if (request.getGsonBuilder() == null) {
			mGson = new Gson();
		} else {
			mGson = request.getGsonBuilder().create();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Response<U> parseNetworkResponse(final NetworkResponse response) {

		// A request canceled before parsing returns null instead of a response, and nothing is
		// decoded.
		if (isCanceled()) {
			return null;
		}

		// Declared outside the try block so the content can be logged on failure.
		String jsonStringValue = null;

		try {

			String charsetName = HttpHeaderParser.parseCharset(response.headers);
			
			// A non-blank encoding set on the request overrides the charset taken from the
			// response headers; null, empty or whitespace-only values fall back to the header
			// charset.
			if (!StringUtils.isBlank(getResponseEncoding())) {
				charsetName = getResponseEncoding();
			}

			jsonStringValue = new String(response.data, charsetName);

			U jsonObjects = mGson.fromJson(jsonStringValue, getRequestClass());

			final Response<U> result = Response.success(jsonObjects, HttpHeaderParser.parseCacheHeaders(response));

			// Runs only after the body has parsed; if it throws, the generic catch below turns
			// that into a ParseError too.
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
