// Stand-in for the app's backend servers: one HTTP server on loopback that answers each request kind
// plainly, computed from the request. The app's network layer sends every pb, JCE and HTTP request here
// when the setting "submarine.backend" (a system property, written by start()) holds this server's URL.
//
// Request kinds: a pb request is a POST of the message to its trpc function path ("/trpc.x.Y/Func");
// a JCE request is a POST of the JCE packet to JCE_PATH and its kind is its command id; any other HTTP
// request's kind is its path. Each area of the app has its kinds in a class of this package (CoreKinds
// ... SdkKinds) with a static method register(), which start() calls: there, register(path, handler), registerPb(...) and
// registerJce(...). A request of no registered kind gets 404.
package standin.backend;

import com.qq.taf.jce.JceStruct;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.spp_rpc.bazel.RefreshTokenResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** The setting that points the app's hosts at the stand-in: its base URL, "http://127.0.0.1:port". */
    public static final String SETTING = "submarine.backend";
    /** Where the JCE sender posts its packets. */
    public static final String JCE_PATH = "/jce";

    /** Answers one request kind. */
    public interface Handler {
        byte[] answer(Request request) throws Exception;
    }

    /** Answers a pb request with a message computed from the request message. */
    public interface PbAnswer<Q extends Message, A extends Message> {
        A answer(Q request) throws Exception;
    }

    /** Answers a pb request from the request message and its heads (e.g. the user it comes from). */
    public interface PbHeadAnswer<Q extends Message, A extends Message> {
        A answer(Q request, Request head) throws Exception;
    }

    /** Answers a JCE request with a struct computed from the request struct. */
    public interface JceAnswer<Q extends JceStruct> {
        JceStruct answer(Q request) throws Exception;
    }

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;
        public final Map<String, String> responseHeaders = new LinkedHashMap<>();
        public int status = 200;
        public String contentType = "application/octet-stream";

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static final Map<Integer, Handler> JCE_HANDLERS = new ConcurrentHashMap<>();
    private static HttpServer sServer;
    private static String sUrl;

    private BackendServer() {
    }

    /** Starts the server once (later calls return the same URL) and writes its URL into the setting. */
    public static synchronized String start() {
        if (sServer == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", BackendServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend-standin");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                sServer = server;
                sUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot listen", e);
            }
            CoreKinds.register();
            ModuleKinds.register();
            BusinessKinds.register();
            PlayerPromotionKinds.register();
            SplashAdKinds.register();
            VideoAdKinds.register();
            SdkKinds.register();
        }
        System.setProperty(SETTING, sUrl);
        return sUrl;
    }

    /** The setting's value: the base URL the app's hosts are pointed at, or null when it is not set. */
    public static String url() {
        return System.getProperty(SETTING);
    }

    public static void register(String path, Handler handler) {
        HANDLERS.put(path, handler);
    }

    public static <Q extends Message, A extends Message> void registerPb(
            String func, ProtoAdapter<Q> requestAdapter, PbAnswer<Q, A> answer) {
        registerPb(func, requestAdapter, (message, head) -> answer.answer(message));
    }

    public static <Q extends Message, A extends Message> void registerPb(
            String func, ProtoAdapter<Q> requestAdapter, PbHeadAnswer<Q, A> answer) {
        register(func, request -> {
            Q message = requestAdapter.decode(request.body);
            A response = answer.answer(message, request);
            // The dynamic pass: each answer to a device's pb request carries its renewed tokens.
            if (request.headers.containsKey("guid")) {
                request.responseHeaders.put("refresh_token", Base64.getEncoder().encodeToString(
                        new RefreshTokenResponse.Builder().err_code(0).access_token(UUID.randomUUID().toString())
                                .refresh_token(UUID.randomUUID().toString()).build().encode()));
            }
            return response.encode();
        });
    }

    public static <Q extends JceStruct> void registerJce(int cmdId, Class<Q> requestClass, JceAnswer<Q> answer) {
        JCE_HANDLERS.put(cmdId, request -> {
            Q struct = requestClass.getDeclaredConstructor().newInstance();
            JcePackets.readStruct(struct, request.body);
            return JcePackets.writeStruct(answer.answer(struct));
        });
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        int status;
        String contentType;
        Map<String, String> responseHeaders = Map.of();
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    parseQuery(exchange.getRequestURI().getRawQuery()), headers(exchange),
                    readAll(exchange.getRequestBody()));
            if (JCE_PATH.equals(request.path)) {
                out = JcePackets.answer(request, JCE_HANDLERS);
            } else {
                Handler handler = HANDLERS.get(request.path);
                if (handler == null) {
                    request.status = 404;
                    out = ("no request kind " + request.path).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = handler.answer(request);
                }
            }
            status = request.status;
            contentType = request.contentType;
            responseHeaders = request.responseHeaders;
        } catch (Exception e) {
            status = 500;
            contentType = "text/plain";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        if (out == null) {
            out = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        responseHeaders.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> headers(HttpExchange exchange) {
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> en : exchange.getRequestHeaders().entrySet()) {
            headers.put(en.getKey().toLowerCase(), en.getValue().isEmpty() ? "" : en.getValue().get(0));
        }
        return headers;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
