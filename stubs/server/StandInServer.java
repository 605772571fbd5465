// Stand-in for the app's backend, which can't be had here: a small JDK HttpsServer on 127.0.0.1:6699
// for every https host and a plain HttpServer on 127.0.0.1:80 for the http:// URLs. It parses the
// app's GET /Index.aspx?t=<group>&method=<name>&... calls (and the multipart uploads), hands them to
// the handlers in Api*.java and writes the signed JSON replies the app checks.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** The reply-signing key exactly as the app passes it to SignUtils.decodeKey (used as given). */
    static final String KEY = "110100 110011 1100110 110110 1100100 110000 110100 1100110 110010 110000 110111 110000 1100100 1100010 110110 111000 1100100 110001 110010 110101 110100 111000 110110 110011 1100110 110011 111001 110001 111000 110110 110110 111001";
    static final int HTTPS_PORT = 6699;
    static final int HTTP_PORT = 80;

    /** Methods answered without a session, even when the app sends a stale sid. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "register", "checkmemberno",
            "getsafecode", "checksafecode", "resetloginpwd", "updatemobilecode", "getappversion", "getconfigurl",
            "addapplog", "getparkinfor"));

    interface Handler {
        Reply run(Req r) throws Exception;
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<>();
    private static boolean started;

    private StandInServer() {
    }

    static void on(String method, Handler h) {
        HANDLERS.put(method.toLowerCase(Locale.ROOT), h);
    }

    /** Starts both listeners once; if the https port is already bound, the server is taken as running. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            final HttpsServer https = HttpsServer.create();
            try {
                https.bind(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
            } catch (BindException e) {
                started = true;
                return;
            }
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            final HttpServer http = HttpServer.create();
            boolean bound = true;
            try {
                http.bind(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
            } catch (IOException e) {
                bound = false;
                System.err.println("stand-in server: no plain http listener on port " + HTTP_PORT + ": " + e);
            }
            final boolean httpBound = bound;
            Store.load();
            ApiAccount.register();
            ApiParking.register();
            ApiWallet.register();
            ApiService.register();
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            https.createContext("/", StandInServer::handle);
            https.setExecutor(pool);
            http.createContext("/", StandInServer::handle);
            http.setExecutor(pool);
            // Started from a daemon thread so that the listeners' own threads are daemons too.
            Thread starter = new Thread(() -> {
                https.start();
                if (httpBound) {
                    http.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server: https 127.0.0.1:" + HTTPS_PORT + ", http 127.0.0.1:" + HTTP_PORT);
        Thread.currentThread().join();
    }

    /** The code of the latest SMS the server sent (what the user reads on the phone), "" before any. */
    public static String lastSmsCode() {
        synchronized (Store.class) {
            return Store.sms.isEmpty() ? "" : Store.sms.get(Store.sms.size() - 1).code;
        }
    }

    /** While true, replies are signed with another key, as a tampered reply would be (the app must refuse them). */
    public static volatile boolean signWrongly;

    /** Ends the sessions and SMS codes of this phone, as time running out would. */
    public static void expire(String phone) {
        synchronized (Store.class) {
            Store.User u = Store.byPhone(phone);
            Store.sessionUsed.keySet().removeIf(sid -> u != null && u.id.equals(Store.sessions.get(sid)));
            for (Store.Sms s : Store.sms) {
                if (s.phone.equals(phone)) {
                    s.expires = 0;
                }
            }
        }
    }

    /** The key store the build makes (the same file the app trusts), alias "standin". */
    private static SSLContext sslContext() throws Exception {
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        // Conscrypt when it is there, as the app's client under Robolectric: the JDK's own TLS server stalls in the
        // handshake with it (e.g. when a test starts the server before Robolectric has installed Conscrypt).
        SSLContext ctx;
        try {
            ctx = SSLContext.getInstance("TLS", (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null));
        } catch (ReflectiveOperationException | LinkageError e) {
            ctx = SSLContext.getInstance("TLS");
        }
        ctx.init(kmf.getKeyManagers(), null, null);
        // With the JDK's own TLS, its engine classes are set up now: started before Robolectric puts Conscrypt
        // first (a test's @BeforeClass), they could not be set up later, and every https call would hang.
        ctx.createSSLEngine();
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(ex.getRequestHeaders().getFirst("Host"), path, parseQuery(ex.getRequestURI().getRawQuery()));
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                r.parts.putAll(Multipart.parse(type, body));
            } else if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                r.q.putAll(parseQuery(new String(body, StandardCharsets.ISO_8859_1)));
            }
            if (path.toLowerCase(Locale.ROOT).endsWith(".aspx") && r.q.containsKey("method")) {
                send(ex, 200, "application/json; charset=utf-8", dispatch(r).toJson().getBytes(StandardCharsets.UTF_8));
            } else {
                Pages.serve(ex, r);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + t).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Reply dispatch(Req r) throws Exception {
        r.method = r.p("method").toLowerCase(Locale.ROOT);
        synchronized (Store.class) {
            String sid = r.q.get("sid");
            if (sid != null && !sid.isEmpty() && !OPEN.contains(r.method) && !Store.liveSession(sid)) {
                return new Reply("-1", "sid_expire", "登录已失效，请重新登录", null);
            }
            Handler h = HANDLERS.get(r.method);
            if (h == null) {
                return Reply.fail("no_method", "接口不存在");
            }
            return h.run(r);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    /** Query text to a map with lower-case keys; values percent-decoded as UTF-8 ('+' is a space). */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT);
            m.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
