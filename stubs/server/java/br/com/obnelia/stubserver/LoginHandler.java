/*
 * Keeps signed-in users in memory, each under a random UUID token, and serves both the own-account
 * routes and the social-network routes from that shared map. A social login takes three calls in
 * order: start-session stores a pending entry with its callback and maxAge, login uses that entry
 * once (it must be younger than maxAge seconds) to register the network's test user and redirect
 * with tk, and later calls present that token. All state changes go through the synchronized
 * answer and reset, and reset forgets every session.
 */
package br.com.obnelia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Routes {@code /login/*}: a plain sign-in stand-in with the users of data file users.json.
 * <ul>
 * <li>own account: POST login (form user, pass; query dest) sets "Set-Cookie: CAUBR01=&lt;token&gt;"
 * for a right password and no cookie for a wrong one; who-am-i, ping, babel and
 * retrieve-session-cookie read the CAUBR01 cookie;</li>
 * <li>social: social/retrieve-ts, social/start-session (callback, maxAge, key) gives a session
 * token, social/login (sn, x-uol-social-tk[, user]) redirects to the session's callback with
 * tk=&lt;auth token&gt; for the network's test user, social/who-am-i (token) and babel (cookie
 * x-uol-social-tk) answer for that token.</li>
 * </ul>
 */
final class LoginHandler extends Area {

    private static final String UOL_COOKIE = "CAUBR01";
    private static final String SOCIAL_COOKIE = "x-uol-social-tk";

    /** Signed-in users by session or auth token. */
    private final Map<String, JsonObject> mSessions = new HashMap<String, JsonObject>();
    /** Started social sessions by session token: callback, maxAge, created. */
    private final Map<String, JsonObject> mSocialStarts = new HashMap<String, JsonObject>();

    @Override
    synchronized void reset() {
        mSessions.clear();
        mSocialStarts.clear();
    }

    @Override
    synchronized void answer(final Call call) throws IOException {
        final String route = call.path().substring("/login/".length());
        final JsonObject users = StubServer.data("users");
        if ("login".equals(route) && "POST".equals(call.method())) {
            JsonObject account = null;
            for (final JsonElement element : Call.arr(users, "accounts")) {
                final JsonObject candidate = element.getAsJsonObject();
                if (Call.str(candidate, "user").equalsIgnoreCase(String.valueOf(call.param("user")))
                        && Call.str(candidate, "pass").equals(call.param("pass"))) {
                    account = candidate;
                }
            }
            if (account == null) {
                call.html(200, "Login", "<p>Usuário ou senha inválidos.</p>");
            } else {
                final String token = UUID.randomUUID().toString();
                mSessions.put(token, user(call, account, "UOL", token));
                call.header("Set-Cookie", UOL_COOKIE + "=" + token);
                call.html(200, "Login", "<p>Olá, " + Call.esc(Call.str(account, "username")) + ".</p>"
                        + (call.param("dest") != null ? "<p>Destino: " + Call.esc(call.param("dest")) + "</p>" : ""));
            }
        } else if ("retrieve-session-cookie".equals(route)) {
            final String token = call.cookie(UOL_COOKIE);
            if (token != null && mSessions.containsKey(token)) {
                call.header("Set-Cookie", UOL_COOKIE + "=" + token);
                call.html(200, "Sessão", "<p>Sessão ativa.</p>");
            } else {
                call.html(401, "Sessão", "<p>Sem sessão.</p>");
            }
        } else if ("who-am-i".equals(route)) {
            call.json(200, userInfo(mSessions.get(String.valueOf(call.cookie(UOL_COOKIE))), call.cookie(UOL_COOKIE)));
        } else if ("ping".equals(route)) {
            final String token = call.cookie(UOL_COOKIE);
            if (token != null && mSessions.containsKey(token)) {
                call.header("Set-Cookie", UOL_COOKIE + "=" + token);
                call.text(200, "pong");
            } else {
                call.text(200, "no session");
            }
        } else if ("babel".equals(route)) {
            final String token = call.cookie(UOL_COOKIE) != null ? call.cookie(UOL_COOKIE) : call.cookie(SOCIAL_COOKIE);
            if (call.param("theme_id") == null) {
                call.json(200, Call.obj("code", "400", "result", Call.obj("isLogged", false), "error", "theme_id ausente"));
            } else {
                final JsonObject user = mSessions.get(String.valueOf(token));
                if (user != null) {
                    user.addProperty("themeId", call.param("theme_id"));
                }
                call.json(200, userInfo(user, token));
            }
        } else if ("social/retrieve-ts".equals(route)) {
            call.json(200, Call.obj("ts", Long.toString(Call.now() / 1000)));
        } else if ("social/start-session".equals(route)) {
            if (call.param("callback") == null) {
                call.json(400, Call.obj("error", "callback ausente"));
            } else {
                final String token = UUID.randomUUID().toString();
                mSocialStarts.put(token, Call.obj("callback", call.param("callback"), "maxAge", call.intParam("maxAge", 900),
                        "created", Call.now(), "key", call.param("key")));
                call.json(200, Call.obj("token", token));
            }
        } else if ("social/login".equals(route)) {
            socialLogin(call, users);
        } else if ("social/who-am-i".equals(route)) {
            final JsonObject user = call.param("token") == null ? null : mSessions.get(call.param("token"));
            if (user == null || "UOL".equals(Call.str(user, "socialNetwork"))) {
                call.json(401, Call.obj("error", "token inválido"));
            } else {
                call.json(200, Call.obj("user", Call.obj("uolid", Call.str(user, "uniqueId"), "id", Call.str(user, "socialId"),
                        "name", Call.str(user, "username"), "rawName", Call.str(user, "rawName"), "gender", Call.str(user, "gender"),
                        "birthday", Call.str(user, "birthday"), "picture", Call.str(user, "avatarUrl"), "email", Call.str(user, "email"),
                        "snType", Call.str(user, "socialNetwork"))));
            }
        }
    }

    /** The web login page of a network: redirects to the session's callback with the auth token. */
    private void socialLogin(final Call call, final JsonObject users) throws IOException {
        final JsonObject start = call.param(SOCIAL_COOKIE) == null ? null : mSocialStarts.get(call.param(SOCIAL_COOKIE));
        if (start == null || Call.now() - start.get("created").getAsLong() > start.get("maxAge").getAsLong() * 1000) {
            call.html(403, "Login", "<p>Sessão de login inválida ou expirada.</p>");
            return;
        }
        JsonObject account = null;
        for (final JsonElement element : Call.arr(users, "social")) {
            final JsonObject candidate = element.getAsJsonObject();
            if (Call.str(candidate, "sn").equals(call.param("sn"))
                    && (call.param("user") == null || call.param("user").equals(Call.str(candidate, "id"))) && account == null) {
                account = candidate;
            }
        }
        if (account == null) {
            call.html(404, "Login", "<p>Rede social desconhecida.</p>");
            return;
        }
        mSocialStarts.remove(call.param(SOCIAL_COOKIE));
        final String token = UUID.randomUUID().toString();
        mSessions.put(token, user(call, account, "1".equals(Call.str(account, "sn")) ? "FACEBOOK" : "TWITTER", token));
        final String callback = Call.str(start, "callback");
        call.redirect(callback + (callback.contains("?") ? "&" : "?") + "tk=" + Call.enc(token));
    }

    private static JsonObject user(final Call call, final JsonObject account, final String network, final String token) {
        return Call.obj("username", Call.str(account, "username"), "uniqueId", Call.str(account, "uniqueId"),
                "avatarUrl", ContentHandler.image(call.base(), 96, 96, Call.str(account, "color")), "socialNetwork", network,
                "socialId", Call.str(account, "id"), "rawName", Call.str(account, "username"), "gender", Call.str(account, "gender"),
                "birthday", Call.str(account, "birthday"), "email", Call.str(account, "email"), "token", token);
    }

    /** UOLUserInfoResponseBean: code 200 with the user for a known session, else 401. */
    private static JsonObject userInfo(final JsonObject user, final String token) {
        if (user == null) {
            return Call.obj("code", "401", "result", Call.obj("isLogged", false), "error", "Sessão inválida");
        }
        final JsonObject info = Call.obj("username", Call.str(user, "username"), "uniqueId", Call.str(user, "uniqueId"),
                "avatarUrl", Call.str(user, "avatarUrl"), "socialNetwork", Call.str(user, "socialNetwork"),
                "socialId", Call.str(user, "socialId"), "themeId", Call.str(user, "themeId"));
        return Call.obj("code", "200", "result", Call.obj("isLogged", true, "token", token, "user", info));
    }
}
