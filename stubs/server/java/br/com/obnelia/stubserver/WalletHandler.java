package br.com.obnelia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Route {@code /wallet/<user id>}: one wallet per user id (lowercase hex MD5 of the user's unique
 * id) with a version. GET answers {"id": version, "groups": [...]} or "User not found!"; POST stores
 * the posted groups when the posted "id" is the current version and answers the new one, else
 * answers error 0001 (outdated); 0002-0005 for too many alerts, stocks, groups, or a wallet that
 * does not validate. Seed wallets and limits: data file wallets.json (keyed by unique id).
 */
final class WalletHandler extends Area {

    private static final String DEFAULT_GROUP = "outras";

    private final Map<String, JsonObject> mWallets = new HashMap<String, JsonObject>();
    private boolean mSeeded;

    @Override
    synchronized void reset() {
        mWallets.clear();
        mSeeded = false;
    }

    @Override
    synchronized void answer(final Call call) throws IOException {
        final String[] segments = call.segments("/wallet/");
        if (segments.length != 1 || segments[0].isEmpty()) {
            return;
        }
        final JsonObject data = StubServer.data("wallets");
        if (!mSeeded) {
            for (final Map.Entry<String, JsonElement> entry : data.getAsJsonObject("wallets").entrySet()) {
                mWallets.put(DigestUtils.md5Hex(entry.getKey()), entry.getValue().getAsJsonObject());
            }
            mSeeded = true;
        }
        final String user = segments[0].toLowerCase();
        final JsonObject wallet = mWallets.get(user);
        if ("GET".equals(call.method())) {
            if (wallet == null) {
                call.json(200, Call.obj("error", true, "message", "User not found!"));
            } else {
                call.json(200, Call.obj("id", wallet.get("version").getAsString(), "groups", wallet.get("groups").deepCopy()));
            }
        } else if ("POST".equals(call.method())) {
            final String current = wallet == null ? "0" : wallet.get("version").getAsString();
            JsonObject posted = null;
            try {
                posted = JsonParser.parseString(call.body()).getAsJsonObject();
            } catch (RuntimeException e) {
                posted = null;
            }
            final String error = posted == null ? "0005" : !current.equals(Call.str(posted, "id")) ? "0001" : check(posted, data.getAsJsonObject("limits"));
            if (error != null) {
                call.json(200, Call.obj("error", true, "errorCode", error, "message", message(error), "id", current));
                return;
            }
            final String version = Integer.toString(Integer.parseInt(current) + 1);
            mWallets.put(user, Call.obj("version", Integer.parseInt(version), "groups", Call.arr(posted, "groups")));
            call.json(200, Call.obj("id", version, "groups", Call.arr(posted, "groups"), "response", "Carteira salva"));
        }
    }

    /** The error code of a posted wallet, or null when it is valid; stock codes are upper-cased. */
    private static String check(final JsonObject posted, final JsonObject limits) {
        final Set<String> groups = new HashSet<String>();
        final Set<String> stocks = new HashSet<String>();
        int alerts = 0;
        for (final JsonElement groupElement : Call.arr(posted, "groups")) {
            final JsonObject group = groupElement.getAsJsonObject();
            final String name = Call.str(group, "name") == null || Call.str(group, "name").isEmpty() ? DEFAULT_GROUP : Call.str(group, "name").toLowerCase();
            if (!groups.add(name)) {
                return "0005";
            }
            final JsonArray list = Call.arr(group, "stocks");
            for (final JsonElement stockElement : list) {
                final JsonObject stock = stockElement.getAsJsonObject();
                final String code = Call.str(stock, "name");
                if (code == null || code.trim().isEmpty() || !stocks.add(code.trim().toUpperCase())
                        || !stock.has("enabled") || !stock.get("enabled").isJsonPrimitive() || !stock.get("enabled").getAsJsonPrimitive().isBoolean()) {
                    return "0005";
                }
                stock.addProperty("name", code.trim().toUpperCase());
                final Double min;
                final Double max;
                try {
                    min = stock.has("min") ? stock.get("min").getAsDouble() : null;
                    max = stock.has("max") ? stock.get("max").getAsDouble() : null;
                } catch (RuntimeException e) {
                    return "0005";
                }
                if (min != null && min < 0 || max != null && max < 0 || min != null && max != null && max <= min) {
                    return "0005";
                }
                if (stock.get("enabled").getAsBoolean()) {
                    if (min == null && max == null) {
                        return "0005";
                    }
                    alerts++;
                }
            }
        }
        if (alerts > Call.num(limits, "alerts", 5)) {
            return "0002";
        } else if (stocks.size() > Call.num(limits, "stocks", 50)) {
            return "0003";
        } else if (groups.size() > Call.num(limits, "groups", 10)) {
            return "0004";
        }
        return null;
    }

    private static String message(final String code) {
        return "0001".equals(code) ? "Carteira desatualizada" : "0002".equals(code) ? "Notificações demais"
                : "0003".equals(code) ? "Ações demais" : "0004".equals(code) ? "Grupos demais" : "Carteira inválida";
    }
}
