/*
 * Starts a JDK HttpServer on a free local port with four handlers: search, echo, unavailable and
 * slow. It loads a remote config with a one second timeout and initializes UOLComm once. Requests
 * go through RequestBO, with an Outcome that records the single callback. Delivery happens on the
 * main looper, so Outcome.await keeps idling it until a callback sets the kind. Handlers record
 * what they received in mSeen, so tests can assert on the method, query, content type and cookie
 * that were sent.
 */
package br.com.obnelia.tools.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.obnelia.cotacoes.model.bean.StockSearchListBean;
import br.com.obnelia.cotacoes.model.bean.config.CotacoesRemoteConfigBean;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * UOLComm through RequestBO, the way the app's BOs call it, against a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class UOLCommTest {

    /**
     * Used both to read request bodies and to encode answers, so echoed text comes back byte for
     * byte.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * The search prefix "petr" matches the first two codes but not "vale3".
     */
    private static final String[] CODES = { "petr3", "petr4", "vale3" };

    private HttpServer mServer;
    private ExecutorService mServerExecutor;
    private String mBaseUrl;
    /**
     * Synchronized because handlers add from server executor threads while the test thread reads.
     */
    private final List<String> mSeen = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port; the URL is built from the actual bound port
        // after start.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each exchange its own thread, so the slow handler's sleep holds up
        // no other request.
        mServerExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mServerExecutor);

        // Search: the codes starting with the "search" parameter, and a new session cookie.
        mServer.createContext("/search", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The raw query is decoded first, so the recorded query and the search prefix are
                // plain text.
                final String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
                mSeen.add(exchange.getRequestMethod() + " " + query + " cookie:" + exchange.getRequestHeaders().getFirst("Cookie"));
                // Everything after the first "search=" becomes the prefix; "search=petr" gives
                // "petr".
                final String search = query.substring(query.indexOf("search=") + "search=".length());
                final StringBuilder data = new StringBuilder();
                for (String code : CODES) {
                    if (code.startsWith(search)) {
                        // A comma is written only between items, so the data array stays valid
                        // JSON.
                        data.append(data.length() == 0 ? "" : ",").append(item(code));
                    }
                }
                // The GET test expects this renewed cookie to reach onFinish, replacing the
                // "token" value it sent.
                exchange.getResponseHeaders().add("Set-Cookie", "CAUBR01=renewed; Path=/");
                answer(exchange, 200, "{\"status\":true,\"data\":[" + data + "]}");
            }
        });
        // Echo: answers with the body it received.
        mServer.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                mSeen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type"));
                // The body is sent back unchanged, so a parsed result proves the POST body arrived
                // intact.
                answer(exchange, 200, read(exchange.getRequestBody()));
            }
        });
        mServer.createContext("/unavailable", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A 503 status drives the error path, and the test checks the code comes through.
                answer(exchange, 503, "down");
            }
        });
        // Answers after the 1 s timeout of the configuration below.
        mServer.createContext("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // 2500 ms is well past the 1 s timeout set in the config below.
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                answer(exchange, 200, "{\"status\":true,\"data\":[]}");
            }
        });
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();

        // Both timeouts are 1, which the slow handler's 2500 ms answer exceeds.
        final String config = "{\"error\":false,\"server-gap-finder-domain\":\"gap.invalid\",\"server-gap-finder-use-host-only\":true,"
                + "\"timeout\":{\"small-files\":1,\"large-files\":1},\"json-parser\":{\"should-unscape-html\":false}}";
        UOLSingleton.getInstance().initRemoteConfig(GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, null)
                .create().fromJson(config, CotacoesRemoteConfigBean.class));

        // UOLComm is a singleton kept across tests in the same run, so it is initialized only the
        // first time.
        if (!UOLComm.getInstance().isInitialized()) {
            UOLComm.getInstance().initialize(UOLApplication.getInstance());
        }
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        mServerExecutor.shutdownNow();
    }

    @Test
    public void getSendsParamsAndCookiesAndDeliversValidatedBean() {
        final List<KeyValuePair> params = Collections.singletonList(new KeyValuePair("search", "petr"));
        final List<KeyValuePair> cookies = Collections.singletonList(new KeyValuePair("CAUBR01", "token"));
        final Outcome<StockSearchListBean> outcome = new Outcome<StockSearchListBean>();

        new RequestBO().executeJSONRequest(mBaseUrl + "/search", RequestMethod.GET, "search", null, params, cookies,
                StockSearchListBean.class, outcome, true);
        outcome.await();

        // Exactly one request arrived: a GET with the decoded query and the cookie given to
        // RequestBO.
        assertEquals("[GET search=petr cookie:CAUBR01=token]", mSeen.toString());
        assertEquals("finish", outcome.mKind);
        assertTrue(outcome.mValid);
        assertEquals(2, outcome.mBody.getList().size());
        // The JSON for this item carries "petr4", while the delivered bean reports "PETR4".
        assertEquals("PETR4", outcome.mBody.getList().get(1).getCode());
        assertEquals(1, outcome.mCookies.size());
        assertEquals("CAUBR01", outcome.mCookies.get(0).getName());
        assertEquals("renewed", outcome.mCookies.get(0).getValue());
        // The headers map holds the response headers set by answer.
        assertEquals("application/json; charset=UTF-8", outcome.mHeaders.get("Content-Type"));
    }

    @Test
    public void postSendsBodyWithItsContentType() {
        final Outcome<StockSearchListBean> outcome = new Outcome<StockSearchListBean>();

        new RequestBO().executePostJSONRequest(mBaseUrl + "/echo", "{\"status\":true,\"data\":[" + item("vale3") + "]}", "application/json",
                "post", StockSearchListBean.class, outcome, true);
        outcome.await();

        // The content type passed to executePostJSONRequest arrives as the request's Content-Type
        // header.
        assertEquals("[POST application/json]", mSeen.toString());
        assertEquals("finish", outcome.mKind);
        assertTrue(outcome.mValid);
        assertEquals("VALE3", outcome.mBody.getList().get(0).getCode());
    }

    @Test
    public void errorStatusReachesOnError() {
        final Outcome<String> outcome = new Outcome<String>();

        new RequestBO().executeStringRequest(mBaseUrl + "/unavailable", RequestMethod.GET, "error", outcome);
        outcome.await();

        assertEquals("error", outcome.mKind);
        assertEquals(503, outcome.mCode);
        // The error callback carries an exception along with the status code.
        assertNotNull(outcome.mException);
    }

    @Test
    public void slowAnswerReachesOnTimeout() {
        final Outcome<StockSearchListBean> outcome = new Outcome<StockSearchListBean>();

        new RequestBO().executeJSONRequest(mBaseUrl + "/slow", RequestMethod.GET, "slow", 0, StockSearchListBean.class, outcome, false);
        outcome.await();

        // The slow answer ends in onTimeout, not onError.
        assertEquals("timeout", outcome.mKind);
    }

    private static String item(String code) {
        // The idt is the code's hash as a string, giving each code its own value.
        return "{\"idt\":\"" + code.hashCode() + "\",\"code\":\"" + code + "\",\"name\":\"" + code + " name\","
                + "\"companyName\":\"Company " + code + "\",\"companyAbvName\":\"" + code + "\"}";
    }

    private static String read(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int count;
        // Reads until the stream reports no more bytes.
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), UTF8);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        final byte[] bytes = body.getBytes(UTF8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        // The length is known in advance, so the headers go first with the exact body size.
        exchange.sendResponseHeaders(status, bytes.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        // Closing the body stream ends the exchange; until then the client keeps waiting for the
        // answer.
        out.close();
    }

    /**
     * Records the one callback a request gets; Volley delivers on the main looper.
     */
    private static class Outcome<T> implements UIRequestListener<T> {
        /**
         * Each callback sets mKind last, and await polls mKind, so the other fields are filled
         * once it is non-null.
         */
        volatile String mKind;
        boolean mValid;
        T mBody;
        List<Cookie> mCookies;
        Map<String, String> mHeaders;
        int mCode;
        UOLRequestException mException;

        @Override
        public void onFinish(boolean success, T body, List<Cookie> cookies, Map<String, String> headers) {
            mValid = success;
            mBody = body;
            mCookies = cookies;
            mHeaders = headers;
            mKind = "finish";
        }

        @Override
        public void onError(int code, UOLRequestException exception) {
            mCode = code;
            mException = exception;
            mKind = "error";
        }

        @Override
        public void onTimeout() {
            mKind = "timeout";
        }

        /**
         * Polls for up to 10 s, idling the main looper every 20 ms so callbacks posted there run.
         * On timeout it returns with mKind still null, which makes the test's kind assertion fail.
         */
        void await() {
            final long end = System.currentTimeMillis() + 10000;
            while (mKind == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops waiting instead of looping on.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
