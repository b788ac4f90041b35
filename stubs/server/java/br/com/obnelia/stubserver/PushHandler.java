package br.com.obnelia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routes {@code /push/*}:
 * <ul>
 * <li>{@code register/<token>/<app>/<platform>/<tags>?uid=} stores the token's app, platform, tags
 * (comma separated; EMPTY_TAG for none) and user id, and answers {"success": ...}, or {"error": ...}
 * when the token is missing;</li>
 * <li>{@code data/<push id>} answers the push of data file pushes.json in the "push-api-v2"
 * envelope; nfvb pushes name a content item ("item": "news:&lt;id&gt;", "album:", "video:",
 * "blog:"), internal pushes a page ("page": news id).</li>
 * </ul>
 */
final class PushHandler extends Area {

    private static final String EMPTY_TAG = "EMPTY_TAG";

    private final Map<String, JsonObject> mRegistrations = new LinkedHashMap<String, JsonObject>();

    @Override
    synchronized void reset() {
        mRegistrations.clear();
    }

    synchronized JsonArray registrations() {
        final JsonArray list = new JsonArray();
        for (final JsonObject registration : mRegistrations.values()) {
            list.add(registration.deepCopy());
        }
        return list;
    }

    @Override
    synchronized void answer(final Call call) throws IOException {
        final String[] segments = call.segments("/push/");
        if ("register".equals(segments[0]) && segments.length == 5) {
            final String token = segments[1].trim();
            if (token.isEmpty() || "null".equals(token) || "[TOKEN]".equals(token)) {
                call.json(200, Call.obj("error", "Token ausente"));
                return;
            }
            final JsonArray tags = new JsonArray();
            for (final String tag : segments[4].split(",")) {
                if (!tag.trim().isEmpty() && !EMPTY_TAG.equals(tag.trim())) {
                    tags.add(tag.trim());
                }
            }
            mRegistrations.put(token, Call.obj("token", token, "app", segments[2], "platform", segments[3], "tags", tags,
                    "uid", call.param("uid") == null ? "" : call.param("uid"), "updated", Call.now()));
            call.json(200, Call.obj("success", "Registrado com " + tags.size() + " tags"));
        } else if ("data".equals(segments[0]) && segments.length == 2) {
            final JsonObject payload = payload(segments[1], call.base());
            if (payload == null) {
                call.json(404, Call.obj("error", "Push desconhecido: " + segments[1]));
            } else {
                call.json(200, payload);
            }
        }
    }

    /** The push-api-v2 payload of a push of pushes.json, or null for an unknown id. */
    JsonObject payload(final String id, final String base) {
        final JsonObject push = ContentHandler.byId(Call.arr(StubServer.data("pushes"), "pushes"), id);
        if (push == null) {
            return null;
        }
        final String type = Call.str(push, "type");
        final JsonObject content = StubServer.data("content");
        JsonObject data = push.has("data") ? push.getAsJsonObject("data") : null;
        if (push.has("item")) {
            final String[] item = Call.str(push, "item").split(":");
            data = "blog".equals(item[0]) ? blog(content, item[1], base) : nfv(content, item[0], item[1], base);
        } else if (push.has("page")) {
            final JsonObject news = ContentHandler.byId(Call.arr(content, "news"), Call.str(push, "page"));
            final String page = base + "/content/page/" + Call.str(push, "page");
            data = Call.obj("title", Call.str(news, "title"), "webview-url", page, "share-url", page);
        }
        return Call.obj("push-api-v2", Call.obj("type", type, "data", data));
    }

    private static JsonObject nfv(final JsonObject content, final String type, final String id, final String base) {
        final String group = "news".equals(type) ? "news" : "album".equals(type) ? "albums" : "videos";
        final JsonElement item = ContentHandler.byId(Call.arr(content, group), id);
        return item == null ? null : ContentHandler.item(base, item.getAsJsonObject(), type, false);
    }

    private static JsonObject blog(final JsonObject content, final String id, final String base) {
        final JsonObject blog = ContentHandler.byId(Call.arr(content, "blogs"), id);
        if (blog == null) {
            return null;
        }
        final JsonObject json = ContentHandler.blog(base, blog);
        json.addProperty("type", "blog");
        return json;
    }
}
