/*
 * Gson deserializer that reads a JSON array into a List<String> with a fresh Gson that has no
 * custom adapters. When enabled, it then decodes HTML entities in each element in place.
 */
package br.com.obnelia.tools.parser.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.unbescape.html.HtmlEscape;

public class UOLListStringDeserializer implements JsonDeserializer<List<String>> {
	
	private final boolean mShouldUnescapeHtml;
	
	/**
	 * A null argument turns unescaping on.
	 */
	public UOLListStringDeserializer(Boolean shouldUnescapeHtml) {
		if (shouldUnescapeHtml == null) mShouldUnescapeHtml = true;
		else mShouldUnescapeHtml = shouldUnescapeHtml;
	}
	
	@Override 
	public List<String> deserialize( JsonElement json, Type typeOfT, JsonDeserializationContext context ) {
		List<String> listValue = null;
		if( json != null ) {
			try {
				if( json.isJsonArray() ) {
					final JsonArray jsonArr = json.getAsJsonArray();
					final Gson gson = new GsonBuilder().create();
					listValue = gson.fromJson(jsonArr, new TypeToken<List<String>>(){}.getType());
				}
			} catch( JsonSyntaxException ignore ) {
			} catch( NumberFormatException ignore ) {
			} catch( ClassCastException ignore ) {
			} catch( IllegalStateException ignore ) {
			}
			// This step runs only when the first step produced a list. A null or non-array input,
			// or a conversion error swallowed above, returns null.
			try {
				if (listValue != null && mShouldUnescapeHtml) {
					for (int i = 0; i < listValue.size(); i++) {
						listValue.set(i, HtmlEscape.unescapeHtml(listValue.get(i)));
					}
				}
			} catch( JsonSyntaxException ignore ) {
			} catch( NumberFormatException ignore ) {
			} catch( ClassCastException ignore ) {
			} catch( IllegalStateException ignore ) {
			}
		}
		return listValue;
	}
}
