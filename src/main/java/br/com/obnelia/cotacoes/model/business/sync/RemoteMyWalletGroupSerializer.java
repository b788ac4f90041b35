/*
 * Turns a wallet group into a JSON object with an optional "name" and an optional "stocks" array.
 * A key is left out when its value is null, and stocks is also left out when empty, so JSON null
 * is never written.
 */
package br.com.obnelia.cotacoes.model.business.sync;

import br.com.obnelia.cotacoes.model.bean.mywallet.RemoteMyWalletGroupBean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializador de informações do grupo da minha carteira.
 */
public class RemoteMyWalletGroupSerializer implements JsonSerializer<RemoteMyWalletGroupBean> {

    public RemoteMyWalletGroupSerializer() {
        super();
    }

    @Override
    public JsonElement serialize(RemoteMyWalletGroupBean src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject obj = new JsonObject();

        String name = src.getName();

        if (name != null) {
            obj.add("name", new JsonPrimitive(name));
        }

        if (src.getStocks() != null && !src.getStocks().isEmpty()) {
            // Serialized through the context, so each stock goes through the adapter that the
            // calling Gson has registered for its type.
            obj.add("stocks", context.serialize(src.getStocks()));
        }

        return obj;
    }
}
