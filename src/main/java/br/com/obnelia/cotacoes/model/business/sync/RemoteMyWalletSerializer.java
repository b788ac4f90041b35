/*
 * Turns the wallet into a JSON object that holds its "id". When there is at least one group, it
 * also holds a "groups" array built through the context, so the group adapter registered on the
 * same Gson applies to each group.
 */
package br.com.obnelia.cotacoes.model.business.sync;

import br.com.obnelia.cotacoes.model.bean.mywallet.RemoteMyWalletBean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializador de informações da minha carteira.
 */
public class RemoteMyWalletSerializer implements JsonSerializer<RemoteMyWalletBean> {

    public RemoteMyWalletSerializer() {
        super();
    }

    @Override
    public JsonElement serialize(RemoteMyWalletBean src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject obj = new JsonObject();

        String id = src.getId();

        // Always written, so id must be non-null, because JsonPrimitive rejects a null string.
        obj.add("id", new JsonPrimitive(id));

        if (src.getGroups() != null && !src.getGroups().isEmpty()) {
            obj.add("groups", context.serialize(src.getGroups()));
        }

        return obj;
    }
}
