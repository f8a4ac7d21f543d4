// Stand-in for the SDK's own server: a loopback HTTP server answering the routes of sdk_host, customer_host and the analytics/attribution hosts.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start(int)} in a test or with {@link #main} from the command line. Each
 * module's routes live in their own class, which registers its handlers with {@link #route} in
 * its constructor; the constructor below creates them. Every request and what the server did
 * with it goes to {@link #log()}.
 */
public final class SdkServer {

    public static final int DEFAULT_PORT = 18473;

    /** A route's handler: computes the answer from the request, or null to leave it to the next route of the path. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** Fills the {name} segments and returns true when path matches the pattern. */
        boolean matches(String[] path, Map<String, String> params) {
            if (path.length != segments.length) {
                return false;
            }
            for (int k = 0; k < path.length; k++) {
                String s = segments[k];
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), path[k]);
                } else if (!s.equals(path[k])) {
                    return false;
                }
            }
            return true;
        }
    }

    private static SdkServer running;
    private static final String STOP_KEY = "sdkserver.stop";

    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    private final List<Request> received = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private volatile boolean paid;
    private volatile long suspendedUntil;
    private volatile long stopServeUntil;
    private volatile List<String> paymentMethods;
    private static volatile boolean echo;
    private final CoreRoutes core;
    /** Per device id, its last logins for the online params' "last_login": newest first, one per way and name. */
    private final Map<String, List<Map<String, Object>>> lastLogins = new HashMap<>();

    private SdkServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdkserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        core = new CoreRoutes(this);
        // Before AccountRoutes: PayRoutes answers /api/request's payStatus and passes the rest on.
        PayRoutes pay = new PayRoutes(this);
        new FeatureRoutes(this, pay);
        new InitRoutes(this);
        new AccountRoutes(this);
    }

    /**
     * Starts the server on 127.0.0.1:port, or returns the one already running. A server that
     * another class loader started (Robolectric's sandbox of another graphics mode) is stopped first.
     */
    public static synchronized SdkServer start(int port) {
        if (running == null) {
            Object other = System.getProperties().get(STOP_KEY);
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            try {
                SdkServer server = new SdkServer(port);
                server.http.start();
                running = server;
                System.getProperties().put(STOP_KEY, (Runnable) server::stop);
                server.log("SDK stand-in server listening on http://127.0.0.1:" + server.port() + "/");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** Stops the server; its accounts, events and log go with it. */
    public void stop() {
        synchronized (SdkServer.class) {
            http.stop(0);
            executor.shutdownNow();
            if (running == this) {
                running = null;
                System.getProperties().remove(STOP_KEY);
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Test switch: payment validation answers paid only when a test sets this. Default unpaid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
        log("payment validation now answers " + (paid ? "paid" : "unpaid"));
    }

    public boolean isPaid() {
        return paid;
    }

    /** Test switch: every account is gray-listed, to be suspended at that time (epoch seconds); 0, the default: none. */
    public void setSuspendedUntil(long epochSeconds) {
        suspendedUntil = epochSeconds;
        log("accounts now gray-listed until " + epochSeconds);
    }

    public long suspendedUntil() {
        return suspendedUntil;
    }

    /** Test switch: the game service counts as stopped (for maintenance) until this time, in epoch seconds. */
    public void stopServeUntil(long until) {
        stopServeUntil = until;
        log("serve state: stopped until " + until);
    }

    long stopServeUntil() {
        return stopServeUntil;
    }

    /** Test switch: the payment methods offered to every package ("TYPE" or "TYPE:TRADE_TYPE", e.g. "WECHAT_PAY:NATIVE"); none: as catalog.json configures them. */
    public void setPaymentMethods(String... types) {
        paymentMethods = types.length == 0 ? null : Arrays.asList(types);
        log("payment methods now " + (paymentMethods == null ? "from catalog.json" : paymentMethods));
    }

    List<String> paymentMethods() {
        return paymentMethods;
    }

    /** Registers a handler for method and a path pattern such as "/clientlog/{flow}". */
    public synchronized void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** Adds a line to the log (and prints it when run from the command line). */
    public void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        if (echo) {
            System.out.println(line);
        }
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The requests received on path (e.g. "/attribute/init"), oldest first. */
    public List<Request> received(String path) {
        List<Request> out = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path().equals(path)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** Notes a login on device (AccountRoutes): type, the name the login records show, the time. */
    synchronized void noteLogin(String device, String type, String nickname) {
        List<Map<String, Object>> logins = lastLogins.computeIfAbsent(device, k -> new ArrayList<>());
        logins.removeIf(l -> type.equals(l.get("type")) && nickname.equals(l.get("nickname")));
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("type", type);
        login.put("nickname", nickname);
        login.put("second", System.currentTimeMillis() / 1000);
        logins.add(0, login);
    }

    /** The last logins noted on device, newest first; empty when none (InitRoutes). */
    synchronized List<Map<String, Object>> lastLogins(String device) {
        return new ArrayList<>(lastLogins.getOrDefault(device, new ArrayList<>()));
    }

    /** The analytics events uploaded on /clientlog/{flow}, oldest first. */
    public List<Map<String, Object>> events(String flow) {
        return core.events(flow);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String path = "/" + String.join("/", split(ex.getRequestURI().getPath()));
        try {
            Request request = new Request(ex, path);
            synchronized (received) {
                received.add(request);
            }
            log(request.method() + " " + path + (request.queryParams().isEmpty() ? "" : " query=" + request.queryParams())
                    + (request.header("sign") != null ? " sign=" + request.header("sign") : "")
                    + (request.body().isEmpty() ? "" : " body" + (request.gzipped() ? "(gzip)" : "") + "=" + request.body()));
            reply = dispatch(request);
        } catch (Reply.Fail f) {
            reply = Reply.error(f.code, f.getMessage());
        } catch (Exception e) {
            reply = Reply.http(500, e.toString());
        }
        log("  -> " + reply.status + " code=" + reply.code() + " " + Json.write(reply.body));
        byte[] bytes = Json.write(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(Request request) throws Exception {
        String[] path = split(request.path());
        List<Route> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(routes);
        }
        boolean pathKnown = false;
        for (Route r : snapshot) {
            if (r.matches(path, request.pathParams)) {
                if (r.method.equals(request.method())) {
                    Reply reply = r.handler.handle(request);
                    if (reply != null) {
                        return reply;
                    }
                }
                pathKnown = true;
            }
            request.pathParams.clear();
        }
        return pathKnown ? Reply.http(405, "method not allowed")
                : Reply.http(404, "no route " + request.method() + " " + request.path());
    }

    /** Path segments without empty ones, so "/account//login/" and "/account/login" are the same route. */
    private static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }

    /** java sdkserver.SdkServer [port]: serves until killed, printing each request and answer. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        echo = true;
        start(port);
        // The HTTP threads are daemons: keep the JVM alive until it is killed.
        Thread.currentThread().join();
    }
}
