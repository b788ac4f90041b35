package br.com.obnelia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The remaining routes:
 * <ul>
 * <li>{@code /metrics/track?track=<name>&<param>=<value>...}: the metrics proxy; the first rule of
 * data file metrics.json whose "track" pattern matches the name gives type, screen name, category,
 * action, label, value and custom dimensions, filled from the parameters ("{name}" = a parameter,
 * "{track}" = the track name, "{params}" = every parameter value joined by "/");</li>
 * <li>{@code /short/shorten?format=json&u=<url>}: the URL shortener, answering a short URL
 * {@code /s/<code>} that redirects to the long one;</li>
 * <li>{@code /apps/featured[?p=tablet]}: the featured apps of data file apps.json;</li>
 * <li>{@code /pages/<name>}: the pages of data file pages.json (privacy policy, terms of service).</li>
 * </ul>
 */
final class MiscHandler extends Area {

    private static final Pattern FIELD = Pattern.compile("\\{([^}]+)\\}");

    private final Map<String, String> mShortUrls = new HashMap<String, String>();

    @Override
    synchronized void reset() {
        mShortUrls.clear();
    }

    @Override
    synchronized void answer(final Call call) throws IOException {
        final String path = call.path();
        if ("/metrics/track".equals(path)) {
            track(call);
        } else if ("/short/shorten".equals(path)) {
            final String url = call.param("u");
            if (url == null || !url.matches("https?://\\S+")) {
                call.json(200, Call.obj("success", false, "result", null));
                return;
            }
            final String code = Integer.toString(url.hashCode() & 0x7fffffff, 36);
            mShortUrls.put(code, url);
            final String shortUrl = call.base() + "/s/" + code;
            if ("json".equals(call.param("format"))) {
                call.json(200, Call.obj("success", true, "result", shortUrl));
            } else {
                call.text(200, shortUrl);
            }
        } else if (path.startsWith("/s/")) {
            final String url = mShortUrls.get(path.substring(3));
            if (url != null) {
                call.redirect(url);
            }
        } else if ("/apps/featured".equals(path)) {
            final int size = "tablet".equals(call.param("p")) ? 144 : 96;
            final JsonArray apps = new JsonArray();
            for (final JsonElement element : Call.arr(StubServer.data("apps"), "apps")) {
                final JsonObject app = element.getAsJsonObject();
                apps.add(Call.obj("name", Call.str(app, "name"), "package", Call.str(app, "package"),
                        "thumb", ContentHandler.image(call.base(), size, size, Call.str(app, "color")),
                        "store-url", "https://play.google.com/store/apps/details?id=" + Call.str(app, "package")));
            }
            call.json(200, Call.obj("apps", apps));
        } else if (path.startsWith("/pages/")) {
            final JsonObject pages = StubServer.data("pages");
            final JsonObject page = pages.has(path.substring(7)) ? pages.getAsJsonObject(path.substring(7)) : null;
            if (page != null) {
                final StringBuilder html = new StringBuilder();
                for (final JsonElement paragraph : Call.arr(page, "paragraphs")) {
                    html.append("<p>").append(Call.esc(paragraph.getAsString())).append("</p>");
                }
                call.html(200, Call.str(page, "title"), html.toString());
            }
        }
    }

    private void track(final Call call) throws IOException {
        final String track = call.param("track");
        if (track == null) {
            call.json(400, Call.obj("error", true, "message", "track ausente"));
            return;
        }
        final Map<String, String> params = call.params();
        params.remove("track");
        JsonObject rule = null;
        for (final JsonElement element : Call.arr(StubServer.data("metrics"), "rules")) {
            if (rule == null && track.matches(Call.str(element.getAsJsonObject(), "track"))) {
                rule = element.getAsJsonObject();
            }
        }
        if (rule == null) {
            call.json(404, Call.obj("error", true, "message", "Nenhuma regra para " + track));
            return;
        }
        final String screenName = fill(Call.str(rule, "screen-name"), track, params);
        final String value = fill(Call.str(rule, "value"), track, params);
        final JsonObject dimensions = new JsonObject();
        if (rule.has("custom-dimensions")) {
            for (final Map.Entry<String, JsonElement> entry : rule.getAsJsonObject("custom-dimensions").entrySet()) {
                final String dimension = fill(entry.getValue().getAsString(), track, params);
                if (dimension != null) {
                    dimensions.addProperty(entry.getKey(), dimension);
                }
            }
        }
        call.json(200, Call.obj("track", track, "screen-name", screenName != null ? screenName : track,
                "type", Call.str(rule, "type"), "category", fill(Call.str(rule, "category"), track, params),
                "action", fill(Call.str(rule, "action"), track, params), "label", fill(Call.str(rule, "label"), track, params),
                "value", value != null && value.matches("\\d{1,9}") ? Long.valueOf(value) : null,
                "custom-dimensions", dimensions.size() > 0 ? dimensions : null));
    }

    /** The template with its fields filled; null when the template is absent or comes out blank. */
    private static String fill(final String template, final String track, final Map<String, String> params) {
        if (template == null) {
            return null;
        }
        final Matcher matcher = FIELD.matcher(template);
        final StringBuffer text = new StringBuffer();
        while (matcher.find()) {
            final String field = matcher.group(1);
            final String value = "track".equals(field) ? track
                    : "params".equals(field) ? String.join("/", params.values()) : params.get(field);
            matcher.appendReplacement(text, Matcher.quoteReplacement(value == null ? "" : value));
        }
        matcher.appendTail(text);
        final String result = text.toString().replaceAll("/+$", "").trim();
        return result.isEmpty() ? null : result;
    }
}
