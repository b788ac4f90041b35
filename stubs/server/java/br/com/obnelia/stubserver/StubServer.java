package br.com.obnelia.stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's back end: one small HTTP/1.1 server on 127.0.0.1 (plain sockets, see
 * {@link Call}) that answers every service URL of the config assets, computing each answer from
 * the request and the JSON data files found on the class path under {@code stubserver/} (folder
 * stubs/server/data).
 * <p>
 * Start in-process with {@link #start(int)} / {@link #stop()}; run alone with {@link #main}.
 */
public final class StubServer {

    /** The port of the server, named here only; the config assets use it (see {@link #writeAssets}). */
    public static final int PORT = 8089;

    /** System property that overrides {@link #PORT}. */
    public static final String PORT_PROPERTY = "stubserver.port";

    private static final String DATA_FOLDER = "stubserver/";

    private static ServerSocket sSocket;
    private static ExecutorService sExecutor;
    private static final Map<String, Area> sRoutes = new LinkedHashMap<String, Area>();
    private static final Map<String, JsonObject> sData = new ConcurrentHashMap<String, JsonObject>();
    private static final List<String> sRequests = Collections.synchronizedList(new ArrayList<String>());
    private static volatile JsonObject sConfigOverride;
    private static volatile String sConfigMode;
    private static PushHandler sPush;

    private StubServer() {
    }

    /** The port to use: the system property {@value #PORT_PROPERTY}, else {@link #PORT}. */
    public static int port() {
        return Integer.getInteger(PORT_PROPERTY, PORT);
    }

    /** Starts the server on 127.0.0.1:port; does nothing when it already runs. */
    public static synchronized void start(final int port) throws IOException {
        if (sSocket != null) {
            return;
        }
        final ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", port));
        final QuotesHandler quotes = new QuotesHandler();
        final ContentHandler content = new ContentHandler();
        final MiscHandler misc = new MiscHandler();
        sPush = new PushHandler();
        sRoutes.clear();
        sRoutes.put("/config", new ConfigHandler());
        sRoutes.put("/quotes/", quotes);
        sRoutes.put("/calc/", quotes);
        sRoutes.put("/content/", content);
        sRoutes.put("/img/", content);
        sRoutes.put("/wallet/", new WalletHandler());
        sRoutes.put("/login/", new LoginHandler());
        sRoutes.put("/push/", sPush);
        sRoutes.put("/metrics/", misc);
        sRoutes.put("/short/", misc);
        sRoutes.put("/s/", misc);
        sRoutes.put("/apps/", misc);
        sRoutes.put("/pages/", misc);
        final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                final Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        });
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        });
        sSocket = socket;
        sExecutor = executor;
    }

    /** Stops the server and forgets its state (sessions, wallets, registrations, overrides). */
    public static synchronized void stop() {
        if (sSocket != null) {
            try {
                sSocket.close();
            } catch (IOException e) {
                // already closed
            }
            sExecutor.shutdownNow();
            sSocket = null;
        }
        reset();
    }

    /** Forgets every change made since the start: the data files and the areas' state come back. */
    public static void reset() {
        sData.clear();
        sRequests.clear();
        sConfigOverride = null;
        sConfigMode = null;
        synchronized (StubServer.class) {
            for (final Area area : new HashSet<Area>(sRoutes.values())) {
                area.reset();
            }
        }
    }

    /**
     * JSON merged into every config answer (objects merged key by key, a JSON null removes a key),
     * e.g. {@code {"versions":{"remote-block":{"enabled":true}}}} or {@code {"error":true}}; null clears it.
     */
    public static void setConfigOverride(final String json) {
        sConfigOverride = json == null ? null : JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * Selects one of the versions modes of data file config-variants.json ("block",
     * "required-update", "optional-update", "warning"), or none with null.
     */
    public static void setConfigMode(final String mode) {
        sConfigMode = mode;
    }

    /** Replaces the data file stubserver/&lt;name&gt;.json by the given JSON until {@link #reset()}. */
    public static void setData(final String name, final String json) {
        sData.put(name, JsonParser.parseString(json).getAsJsonObject());
    }

    /** The request lines ("GET /path?query") received since the start or the last reset. */
    public static List<String> requests() {
        synchronized (sRequests) {
            return new ArrayList<String>(sRequests);
        }
    }

    /** The push registrations received: token, app, platform, tags and uid of each token. */
    public static JsonArray pushRegistrations() {
        return sPush == null ? new JsonArray() : sPush.registrations();
    }

    /**
     * The "uol_data" payload of a push of data file pushes.json, as the data URL answers it,
     * for a stand-in FCM message. Needs a started server (for the URLs in it).
     */
    public static String pushData(final String id) {
        final ServerSocket socket = sSocket;
        final JsonObject payload = socket == null ? null : sPush.payload(id, "http://127.0.0.1:" + socket.getLocalPort());
        return payload == null ? null : Call.GSON.toJson(payload);
    }

    // ---- package helpers ----

    static JsonObject data(final String name) {
        final JsonObject override = sData.get(name);
        if (override != null) {
            return override.deepCopy();
        }
        final InputStream in = StubServer.class.getClassLoader().getResourceAsStream(DATA_FOLDER + name + ".json");
        if (in == null) {
            throw new IllegalStateException("Data file not on the class path: " + DATA_FOLDER + name + ".json");
        }
        try {
            return JsonParser.parseString(new String(Call.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject configOverride() {
        return sConfigOverride;
    }

    static String configMode() {
        return sConfigMode;
    }

    static void log(final String line) {
        sRequests.add(line);
    }

    /** Answers one request on its socket with the area of the path's prefix. */
    private static void serve(final Socket client) {
        try {
            client.setSoTimeout(30000);
            final Call call = new Call(client);
            Area area = null;
            synchronized (StubServer.class) {
                for (final Map.Entry<String, Area> route : sRoutes.entrySet()) {
                    if (call.path().equals(route.getKey()) || route.getKey().endsWith("/") && call.path().startsWith(route.getKey())) {
                        area = route.getValue();
                    }
                }
            }
            if (area != null) {
                area.handle(call);
            } else {
                log(call.line());
                call.notFound();
            }
        } catch (IOException e) {
            // the client went away or did not speak HTTP
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    /**
     * Writes the config assets app-config-local-smart.json and app-config-local-tablet.json into
     * the folder: the config data for platforms "android" and "android-tab" with base URL
     * http://127.0.0.1:{@link #PORT}.
     */
    static void writeAssets(final File folder) throws IOException {
        final String base = "http://127.0.0.1:" + PORT;
        write(new File(folder, "app-config-local-smart.json"), ConfigHandler.build("android", null, base, false));
        write(new File(folder, "app-config-local-tablet.json"), ConfigHandler.build("android-tab", null, base, false));
    }

    private static void write(final File file, final JsonObject json) throws IOException {
        final Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            writer.write(new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json));
            writer.write('\n');
        } finally {
            writer.close();
        }
    }

    /**
     * Runs the server until killed: {@code java -cp <classes>:<gson>:stubs/server/data
     * br.com.obnelia.stubserver.StubServer}. With {@code --write-assets <folder>} it writes the
     * config assets instead.
     */
    public static void main(final String[] args) throws Exception {
        if (args.length == 2 && "--write-assets".equals(args[0])) {
            writeAssets(new File(args[1]));
            return;
        }
        start(port());
        System.out.println("Stub server on http://127.0.0.1:" + port() + "/");
        Thread.currentThread().join();
    }
}
