/*
 * Serves the content feeds, albums, HTML pages and PNG placeholders by dispatching on the first
 * segment after /content/ and reading items from data file content.json. A route with an unknown
 * name, a missing segment or an id matched by no item writes no response. Every feed is ordered by
 * ascending "minutes-ago", so the newest item comes first. Each item links to its page, album or
 * video and to its thumbnails through the /img/ URLs built by image(base, w, h, color). Those URLs
 * are answered here too: the width and height must each be 1 to 2000, the colour must be six hex
 * digits, and the answer is a solid RGB PNG built in memory.
 */
package br.com.obnelia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Routes {@code /content/*} and {@code /img/*}: the news, photos, videos and blogs feeds, the mix
 * of the latest items, albums, a blog's posts, the HTML page of each news item or post, a page per
 * video, and solid-colour PNG placeholders ({@code /img/<w>x<h>/<rrggbb>.png}).
 * <p>
 * Items come from data file content.json; each one's date is "minutes-ago" before now, sent as a
 * yyyyMMddHHmmss number. Requests with p=tablet also get the items' "thumb-crops" (the sizes the
 * item lists in "crops").
 */
final class ContentHandler extends Area {

    private static final int MIX_SIZE = 12;

    @Override
    void answer(final Call call) throws IOException {
        if (call.path().startsWith("/img/")) {
            image(call);
            return;
        }
        final JsonObject data = StubServer.data("content");
        final String[] segments = call.segments("/content/");
        final String name = segments[0];
        final boolean tablet = "tablet".equals(call.param("p"));
        if ("news".equals(name) || "photos".equals(name) || "videos".equals(name)) {
            final JsonArray feed = new JsonArray();
            for (final JsonObject item : sorted(Call.arr(data, "news".equals(name) ? "news" : "photos".equals(name) ? "albums" : "videos"))) {
                feed.add(item(call.base(), item, "news".equals(name) ? "news" : "photos".equals(name) ? "album" : "video", tablet));
            }
            call.json(200, Call.obj("feed", feed));
        } else if ("mix".equals(name)) {
            final List<JsonObject> all = new ArrayList<JsonObject>();
            for (final String group : new String[]{"news", "albums", "videos"}) {
                for (final JsonElement element : Call.arr(data, group)) {
                    element.getAsJsonObject().addProperty("type", "news".equals(group) ? "news" : "albums".equals(group) ? "album" : "video");
                    all.add(element.getAsJsonObject());
                }
            }
            final JsonArray feed = new JsonArray();
            for (final JsonObject item : sorted(all).subList(0, Math.min(MIX_SIZE, all.size()))) {
                feed.add(item(call.base(), item, Call.str(item, "type"), tablet));
            }
            call.json(200, Call.obj("feed", feed));
        } else if ("blogs".equals(name)) {
            final JsonArray blogs = new JsonArray();
            for (final JsonElement element : Call.arr(data, "blogs")) {
                blogs.add(blog(call.base(), element.getAsJsonObject()));
            }
            call.json(200, Call.obj("blogs", blogs));
        } else if ("blog".equals(name) && segments.length > 2 && "posts".equals(segments[2])) {
            final JsonObject blog = byId(Call.arr(data, "blogs"), segments[1]);
            if (blog != null) {
                final JsonArray posts = new JsonArray();
                for (final JsonObject post : sorted(Call.arr(blog, "posts"))) {
                    posts.add(post(call.base(), post));
                }
                call.json(200, Call.obj("posts", posts));
            }
        } else if ("album".equals(name) && segments.length > 1) {
            final JsonObject album = byId(Call.arr(data, "albums"), segments[1]);
            if (album != null) {
                final JsonArray photos = new JsonArray();
                for (final JsonElement element : Call.arr(album, "photos")) {
                    final JsonObject photo = element.getAsJsonObject();
                    photos.add(Call.obj("photo", image(call.base(), 800, 600, Call.str(photo, "color")),
                            "thumb", image(call.base(), 160, 120, Call.str(photo, "color")), "title", Call.str(photo, "title"),
                            "details", Call.str(photo, "details"), "credit", Call.str(photo, "credit")));
                }
                call.json(200, Call.obj("album", Call.obj("title", Call.str(album, "title"),
                        "featured-photo", album.has("featured-photo") ? album.get("featured-photo").getAsInt() : null, "photos", photos)));
            }
        } else if ("page".equals(name) && segments.length > 1) {
            page(call, data, segments[1]);
        } else if ("video".equals(name) && segments.length > 1) {
            final JsonObject video = byId(Call.arr(data, "videos"), segments[1]);
            if (video != null) {
                call.html(200, Call.str(video, "title"), "<img src=\"" + image(call.base(), 640, 360, Call.str(video, "color"))
                        + "\" alt=\"\"><p>" + Call.esc(length((int) Call.num(video, "length", 0))) + "</p>");
            }
        }
    }

    /** The NFV item JSON (also the payload of an nfvb push) of a news item, album or video. */
    static JsonObject item(final String base, final JsonObject item, final String type, final boolean tablet) {
        final String id = Call.str(item, "id");
        final String color = Call.str(item, "color");
        final JsonObject json = Call.obj("type", type, "title", Call.str(item, "title"), "updated", date(item),
                "thumb", image(base, 160, 120, color));
        if (tablet) {
            final JsonObject crops = new JsonObject();
            for (final JsonElement size : Call.arr(item, "crops")) {
                final String crop = size.getAsString();
                crops.addProperty(crop, "small".equals(crop) ? image(base, 200, 200, color)
                        : "medium".equals(crop) ? image(base, 400, 300, color) : image(base, 600, 400, color));
            }
            json.add("thumb-crops", crops);
        }
        if ("news".equals(type)) {
            json.addProperty("webview-url", base + "/content/page/" + id);
            json.addProperty("share-url", base + "/content/page/" + id);
        } else if ("album".equals(type)) {
            json.addProperty("album-url", base + "/content/album/" + id);
            json.addProperty("share-url", base + "/content/page/" + id);
        } else {
            json.addProperty("video-url", base + "/content/video/" + id);
            if (item.has("length")) {
                json.addProperty("length", item.get("length").getAsInt());
            }
        }
        return json;
    }

    /** A blog with its newest post as "last-post". */
    static JsonObject blog(final String base, final JsonObject blog) {
        final String id = Call.str(blog, "id");
        return Call.obj("name", Call.str(blog, "name"), "thumb", image(base, 96, 96, Call.str(blog, "color")),
                "feed-url", base + "/content/blog/" + id + "/posts", "last-post", post(base, sorted(Call.arr(blog, "posts")).get(0)));
    }

    private static JsonObject post(final String base, final JsonObject post) {
        final String page = base + "/content/page/" + Call.str(post, "id");
        return Call.obj("title", Call.str(post, "title"), "date", date(post), "webview-url", page, "share-url", page);
    }

    /** The HTML page of a news item, album or blog post, with links to the next pages. */
    private void page(final Call call, final JsonObject data, final String id) throws IOException {
        final List<JsonObject> pages = new ArrayList<JsonObject>();
        for (final JsonElement element : Call.arr(data, "news")) {
            pages.add(element.getAsJsonObject());
        }
        for (final JsonElement element : Call.arr(data, "albums")) {
            pages.add(element.getAsJsonObject());
        }
        for (final JsonElement blog : Call.arr(data, "blogs")) {
            for (final JsonElement post : Call.arr(blog.getAsJsonObject(), "posts")) {
                post.getAsJsonObject().addProperty("blog", Call.str(blog.getAsJsonObject(), "name"));
                pages.add(post.getAsJsonObject());
            }
        }
        for (int i = 0; i < pages.size(); i++) {
            final JsonObject page = pages.get(i);
            if (id.equals(Call.str(page, "id"))) {
                final StringBuilder html = new StringBuilder();
                html.append("<p><small>").append(Call.esc(Call.str(page, "blog") != null ? Call.str(page, "blog") + " - " : ""))
                        .append(new SimpleDateFormat("dd/MM/yyyy HH'h'mm", new Locale("pt", "BR")).format(
                                new java.util.Date(Call.now() - (long) (Call.num(page, "minutes-ago", 0) * 60000))))
                        .append("</small></p>");
                if (page.has("color")) {
                    html.append("<img src=\"").append(image(call.base(), 640, 360, Call.str(page, "color"))).append("\" alt=\"\">");
                }
                for (final JsonElement paragraph : Call.arr(page, "body")) {
                    html.append("<p>").append(Call.esc(paragraph.getAsString())).append("</p>");
                }
                for (final JsonElement element : Call.arr(page, "photos")) {
                    final JsonObject photo = element.getAsJsonObject();
                    html.append("<p><img src=\"").append(image(call.base(), 640, 480, Call.str(photo, "color"))).append("\" alt=\"\"><br>")
                            .append(Call.esc(Call.str(photo, "title"))).append("</p>");
                }
                html.append("<h2>Leia também</h2><ul>");
                for (int next = 1; next <= 2 && pages.size() > 1; next++) {
                    final JsonObject other = pages.get((i + next) % pages.size());
                    html.append("<li><a href=\"").append(call.base()).append("/content/page/").append(Call.str(other, "id"))
                            .append("\">").append(Call.esc(Call.str(other, "title"))).append("</a></li>");
                }
                call.html(200, Call.str(page, "title"), html.append("</ul>").toString());
                return;
            }
        }
    }

    static JsonObject byId(final JsonArray items, final String id) {
        for (final JsonElement element : items) {
            if (id.equals(Call.str(element.getAsJsonObject(), "id"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Items newest first. */
    static List<JsonObject> sorted(final Iterable<? extends JsonElement> items) {
        final List<JsonObject> list = new ArrayList<JsonObject>();
        for (final JsonElement element : items) {
            list.add(element.getAsJsonObject());
        }
        Collections.sort(list, (a, b) -> Double.compare(Call.num(a, "minutes-ago", 0), Call.num(b, "minutes-ago", 0)));
        return list;
    }

    /** "minutes-ago" before now as the number yyyyMMddHHmmss (local time). */
    private static Long date(final JsonObject item) {
        final long time = Call.now() - (long) (Call.num(item, "minutes-ago", 0) * 60000);
        return Long.valueOf(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new java.util.Date(time)));
    }

    private static String length(final int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    static String image(final String base, final int width, final int height, final String color) {
        return base + "/img/" + width + "x" + height + "/" + (color == null ? "9e9e9e" : color) + ".png";
    }

    // ---- images ----

    private void image(final Call call) throws IOException {
        final String[] segments = call.segments("/img/");
        if (segments.length != 2 || !segments[0].matches("\\d{1,4}x\\d{1,4}") || !segments[1].matches("[0-9a-fA-F]{6}\\.png")) {
            return;
        }
        final String[] size = segments[0].split("x");
        final int width = Integer.parseInt(size[0]);
        final int height = Integer.parseInt(size[1]);
        if (width < 1 || height < 1 || width > 2000 || height > 2000) {
            return;
        }
        call.header("Cache-Control", "max-age=86400");
        call.send(200, "image/png", png(width, height, Integer.parseInt(segments[1].substring(0, 6), 16)));
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(final int width, final int height, final int rgb) throws IOException {
        final ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        final DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        final byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        for (int y = 0; y < height; y++) {
            deflater.write(row);
        }
        deflater.close();
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        final ByteArrayOutputStream header = new ByteArrayOutputStream();
        final DataOutputStream headerData = new DataOutputStream(header);
        headerData.writeInt(width);
        headerData.writeInt(height);
        headerData.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(final ByteArrayOutputStream out, final String type, final byte[] data) throws IOException {
        final DataOutputStream stream = new DataOutputStream(out);
        stream.writeInt(data.length);
        final byte[] typeBytes = type.getBytes("US-ASCII");
        stream.write(typeBytes);
        stream.write(data);
        final CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        stream.writeInt((int) crc.getValue());
    }
}
