/*
 * Gson deserializer that reads a JSON array into a List<Integer> with a fresh Gson that has no
 * custom adapters, so this deserializer is not re-entered for the elements. A null or non-array
 * input gives null. So does an element that cannot become an integer, such as "x", instead of an
 * exception.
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

public class UOLListIntDeserializer implements JsonDeserializer<List<Integer>> {
	
	public UOLListIntDeserializer() { }
	
	@Override 
	public List<Integer> deserialize( JsonElement json, Type typeOfT, JsonDeserializationContext context ) {
		List<Integer> listValue = null;
		if( json != null ) {
			try {
				if( json.isJsonArray() ) {
					final JsonArray jsonArr = json.getAsJsonArray();
					final Gson gson = new GsonBuilder().create();
					listValue = gson.fromJson(jsonArr, new TypeToken<List<Integer>>(){}.getType());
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
