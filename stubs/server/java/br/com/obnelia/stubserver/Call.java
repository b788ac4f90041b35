package br.com.obnelia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One exchange of the stand-in server, read from and answered on its socket: the request's parts
 * (method, path, query and form parameters, headers, cookies, body) and the helpers that write the
 * answer (HTTP/1.1, one request per connection). Also the small JSON helpers the areas share.
 * <p>
 * Header names are written exactly as given ("Set-Cookie"); the JDK HttpServer would rewrite them
 * ("Set-cookie"), which the app's login does not recognise.
 */
final class Call {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Socket mSocket;
    private final String mMethod;
    private final String mPath;
    private final String mQuery;
    private final Map<String, List<String>> mHeaders = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final Map<String, String> mCookies = new LinkedHashMap<String, String>();
    private final List<String[]> mResponseHeaders = new ArrayList<String[]>();
    private final String mBody;
    private boolean mAnswered;

    /** Reads one request from the socket; throws IOException when it is not HTTP. */
    Call(final Socket socket) throws IOException {
        mSocket = socket;
        final InputStream in = new BufferedInputStream(socket.getInputStream());
        final String[] requestLine = readLine(in).split(" ");
        if (requestLine.length != 3 || !requestLine[2].startsWith("HTTP/")) {
            throw new IOException("Not an HTTP request");
        }
        mMethod = requestLine[0].toUpperCase();
        String target = requestLine[1];
        if (target.startsWith("http://") || target.startsWith("https://")) {
            final int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        final int question = target.indexOf('?');
        mPath = URLDecoder.decode((question < 0 ? target : target.substring(0, question)).replace("+", "%2B"), "UTF-8");
        mQuery = question < 0 ? null : target.substring(question + 1);
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            final int colon = line.indexOf(':');
            if (colon > 0) {
                final String name = line.substring(0, colon).trim();
                if (!mHeaders.containsKey(name)) {
                    mHeaders.put(name, new ArrayList<String>());
                }
                mHeaders.get(name).add(line.substring(colon + 1).trim());
            }
        }
        parseForm(mQuery, mParams);
        mBody = new String(readBody(in), StandardCharsets.UTF_8);
        final String contentType = requestHeader("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(mBody, mParams);
        }
        if (mHeaders.containsKey("Cookie")) {
            for (final String header : mHeaders.get("Cookie")) {
                for (final String pair : header.split(";")) {
                    final int eq = pair.indexOf('=');
                    if (eq > 0) {
                        mCookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
    }

    String method() {
        return mMethod;
    }

    String path() {
        return mPath;
    }

    /** The path below the area's prefix, split on '/', empty segments kept. */
    String[] segments(final String prefix) {
        final String rest = mPath.length() > prefix.length() ? mPath.substring(prefix.length()) : "";
        return rest.split("/", -1);
    }

    String line() {
        return mMethod + " " + mPath + (mQuery == null ? "" : "?" + mQuery);
    }

    String requestHeader(final String name) {
        final List<String> values = mHeaders.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** A query or form parameter, trimmed; null when absent or blank. */
    String param(final String name) {
        final String value = mParams.get(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /** The query and form parameters in the order sent. */
    Map<String, String> params() {
        return new LinkedHashMap<String, String>(mParams);
    }

    int intParam(final String name, final int fallback) {
        try {
            return param(name) == null ? fallback : Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    String cookie(final String name) {
        final String value = mCookies.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    String body() {
        return mBody;
    }

    /** Scheme, host and port the client used, so the URLs in an answer lead back here. */
    String base() {
        final String host = requestHeader("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + mSocket.getLocalPort());
    }

    void header(final String name, final String value) {
        mResponseHeaders.add(new String[]{name, value});
    }

    void json(final int status, final JsonElement json) throws IOException {
        send(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    void html(final int status, final String title, final String bodyHtml) throws IOException {
        final String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + bodyHtml
                + "</body></html>";
        send(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    void text(final int status, final String text) throws IOException {
        send(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void redirect(final String location) throws IOException {
        header("Location", location);
        send(302, "text/plain; charset=utf-8", location.getBytes(StandardCharsets.UTF_8));
    }

    void send(final int status, final String contentType, final byte[] body) throws IOException {
        mAnswered = true;
        final StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
        head.append("Date: ").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC))).append("\r\n");
        head.append("Content-Type: ").append(contentType).append("\r\n");
        head.append("Content-Length: ").append(body.length).append("\r\n");
        head.append("Connection: close\r\n");
        for (final String[] header : mResponseHeaders) {
            head.append(header[0]).append(": ").append(header[1]).append("\r\n");
        }
        final OutputStream out = mSocket.getOutputStream();
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(mMethod)) {
            out.write(body);
        }
        out.flush();
    }

    boolean answered() {
        return mAnswered;
    }

    void notFound() throws IOException {
        json(404, obj("error", true, "message", "Not found: " + mPath));
    }

    private static String reason(final int status) {
        switch (status) {
            case 200: return "OK";
            case 302: return "Found";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            // Any other status, such as the 500 that Area writes when a call fails, goes out with
            // the reason phrase Error rather than its standard phrase (Internal Server Error for
            // 500).
            default: return "Error";
        }
    }

    private static String readLine(final InputStream in) throws IOException {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("Connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private byte[] readBody(final InputStream in) throws IOException {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(requestHeader("Transfer-Encoding"))) {
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                 size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                copy(in, body, size);
                readLine(in);
            }
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                continue;
            }
        } else if (requestHeader("Content-Length") != null) {
            copy(in, body, Integer.parseInt(requestHeader("Content-Length")));
        }
        return body.toByteArray();
    }

    private static void copy(final InputStream in, final ByteArrayOutputStream out, final int count) throws IOException {
        final byte[] buffer = new byte[8192];
        int left = count;
        while (left > 0) {
            final int read = in.read(buffer, 0, Math.min(buffer.length, left));
            if (read < 0) {
                throw new IOException("Connection closed");
            }
            out.write(buffer, 0, read);
            left -= read;
        }
    }

    // ---- shared helpers ----

    /** A JSON object from alternating keys and values; null values are left out. */
    static JsonObject obj(final Object... keysAndValues) {
        final JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            final Object value = keysAndValues[i + 1];
            final String key = (String) keysAndValues[i];
            if (value instanceof JsonElement) {
                object.add(key, (JsonElement) value);
            } else if (value instanceof String) {
                object.addProperty(key, (String) value);
            } else if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(key, (Boolean) value);
            }
        }
        return object;
    }

    static String str(final JsonObject object, final String key) {
        return object != null && object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : null;
    }

    static double num(final JsonObject object, final String key, final double fallback) {
        return object != null && object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsDouble() : fallback;
    }

    static JsonArray arr(final JsonObject object, final String key) {
        return object != null && object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }

    /** Merges source into target: objects recursively, other values replaced, JSON null removes the key. */
    static void merge(final JsonObject target, final JsonObject source) {
        for (final Map.Entry<String, JsonElement> entry : source.entrySet()) {
            final JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                target.remove(entry.getKey());
            } else if (value.isJsonObject() && target.has(entry.getKey()) && target.get(entry.getKey()).isJsonObject()) {
                merge(target.getAsJsonObject(entry.getKey()), value.getAsJsonObject());
            } else {
                target.add(entry.getKey(), value.deepCopy());
            }
        }
    }

    /** Replaces each key of the map by its value in every string of the tree. */
    static JsonElement fill(final JsonElement element, final Map<String, String> values) {
        if (element.isJsonObject()) {
            final JsonObject copy = new JsonObject();
            for (final Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), fill(entry.getValue(), values));
            }
            return copy;
        } else if (element.isJsonArray()) {
            final JsonArray copy = new JsonArray();
            for (final JsonElement item : element.getAsJsonArray()) {
                copy.add(fill(item, values));
            }
            return copy;
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString();
            for (final Map.Entry<String, String> entry : values.entrySet()) {
                text = text.replace(entry.getKey(), entry.getValue());
            }
            return new JsonPrimitive(text);
        }
        return element.deepCopy();
    }

    /**
     * The wall-clock time, read through java.util.Date like Calendar does, so that a test runner
     * that rewrites System.currentTimeMillis() calls cannot give the server two clocks.
     */
    static long now() {
        return new java.util.Date().getTime();
    }

    /** Lower case without accents, for text search. */
    static String plain(final String text) {
        return text == null ? "" : Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    static String esc(final String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String enc(final String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(final String form, final Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (final String pair : form.split("&")) {
            final int eq = pair.indexOf('=');
            final String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            final String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    static byte[] readAll(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }
}
