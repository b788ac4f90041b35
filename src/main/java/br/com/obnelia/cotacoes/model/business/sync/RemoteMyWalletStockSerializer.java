/*
 * Turns one wallet stock into a JSON object with a "name" taken from the stock code, an "enabled"
 * flag that is always present, and optional "max" and "min" limits.
 */
package br.com.obnelia.cotacoes.model.business.sync;

import br.com.obnelia.cotacoes.model.bean.mywallet.RemoteMyWalletStockBean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;

/**
 * Serializador de informações das ações da minha carteira.
 */
public class RemoteMyWalletStockSerializer implements JsonSerializer<RemoteMyWalletStockBean> {

    public RemoteMyWalletStockSerializer() {
        super();
    }

    @Override
    public JsonElement serialize(RemoteMyWalletStockBean src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject obj = new JsonObject();

        obj.add("name", new JsonPrimitive(src.getCode()));
        obj.add("enabled", new JsonPrimitive(src.isEnabled()));

        BigDecimal max = src.getMax();

        // A null limit is left out rather than written as JSON null. A non-null BigDecimal is
        // written as a number that keeps its scale, so 12.50 stays 12.50.
        if (max != null) {
            obj.add("max", new JsonPrimitive(max));
        }

        BigDecimal min = src.getMin();

        if (min != null) {
            obj.add("min", new JsonPrimitive(min));
        }

        return obj;
    }
}
