// Stand-in for the SDK's own server: the core routes (server time, analytics upload, attribution init and result).
package sdkserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Routes of the analytics and attribution hosts (routers in com.valderia.core.network.routers). */
final class CoreRoutes {

    /** What the server knows of one install, keyed by puid. */
    private static final class Install {
        final String gameId;
        final long firstInit = System.currentTimeMillis();
        int inits;
        int activeInits;
        Map<String, Object> attribution;

        Install(String gameId) {
            this.gameId = gameId;
        }
    }

    private final SdkServer server;
    private final Map<String, List<Map<String, Object>>> events = new ConcurrentHashMap<>();
    private final Map<String, Install> installs = new ConcurrentHashMap<>();

    CoreRoutes(SdkServer server) {
        this.server = server;
        server.route("GET", "/time", this::time);
        server.route("POST", "/clientlog/{flow}", this::clientLog);
        server.route("POST", "/attribute/init", r -> init(r, 0));
        server.route("POST", "/attribute/initActive", r -> init(r, 1));
        server.route("POST", "/attribute/attribute", this::attribute);
    }

    List<Map<String, Object>> events(String flow) {
        List<Map<String, Object>> list = events.get(flow);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** AnalysisFetchServerTimeRequest: the client reads the top-level "timestamp". */
    private Reply time(Request r) {
        long now = System.currentTimeMillis();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("timestamp", now);
        server.log("  server time " + now + " for cgi=" + r.query("cgi") + ", client time " + r.query("timestamp"));
        return Reply.ok(data).with("timestamp", now);
    }

    /** AnalysisUploadRequest: a JSON array of events, gzipped or plain. */
    private Reply clientLog(Request r) {
        String flow = r.pathParam("flow");
        Object body = r.json();
        if (!(body instanceof List)) {
            throw new Reply.Fail(400, "body must be a JSON array of events");
        }
        List<Map<String, Object>> got = new ArrayList<>();
        for (Object e : (List<?>) body) {
            got.add(Json.object(e, "event"));
        }
        List<Map<String, Object>> stored = events.computeIfAbsent(flow, k -> Collections.synchronizedList(new ArrayList<>()));
        int total;
        synchronized (stored) {
            stored.addAll(got);
            total = stored.size();
        }
        server.log("  stored " + got.size() + " events for flow " + flow + (r.gzipped() ? " (gzipped)" : "") + ", " + total + " in all");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("flow", flow);
        data.put("received", got.size());
        data.put("total", total);
        return Reply.ok(data);
    }

    /**
     * AttributeInitRequest (active 0) and AttributeInitActiveRequest (active 1): records the
     * install and hands out the attribution secret of this game and puid.
     */
    private Reply init(Request r, int active) {
        Map<String, Object> params = params(r, "init");
        String gameId = required(params, "gameId");
        String puid = required(params, "puid");
        if (!String.valueOf(active).equals(Json.text(params, "active"))) {
            throw new Reply.Fail(400, "active must be " + active + " on " + r.path());
        }
        String adTag = Json.text(params, "adTag");
        boolean first = !installs.containsKey(puid);
        Install install = installs.computeIfAbsent(puid, k -> new Install(gameId));
        synchronized (install) {
            if (active == 1) {
                install.activeInits++;
            } else {
                install.inits++;
            }
        }
        String secret = sha256(gameId + "|" + puid).substring(0, 32);
        boolean baiduDryRun = adTag.toLowerCase().contains("baidu");
        server.log("  " + (first ? "first" : "repeated") + " init of puid " + puid + " game " + gameId
                + " pn " + Json.text(params, "pn") + " adTag " + adTag + ": secret " + secret);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("secret", secret);
        data.put("baiduDryRun", baiduDryRun);
        data.put("firstInit", first);
        data.put("installTime", install.firstInit);
        return Reply.ok(data);
    }

    /**
     * SimpleAttributeRequest: attributes the install on its first request (click id, clipboard
     * content from a web page, the distributor's adTag, else organic) and answers the same
     * attribution afterwards.
     */
    private Reply attribute(Request r) {
        Map<String, Object> params = params(r, "attribute");
        String puid = required(params, "puid");
        Map<String, Object> body = Json.object(params.get("body"), "params.body");
        Install install = installs.get(puid);
        if (install == null) {
            throw new Reply.Fail(400, "no init for puid " + puid);
        }
        Map<String, Object> result;
        synchronized (install) {
            boolean first = install.attribution == null;
            if (first) {
                String adTag = Json.text(body, "adTag");
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("puid", puid);
                a.put("gameId", install.gameId);
                a.put("pn", Json.text(params, "pn"));
                a.put("adTag", adTag);
                if (!Json.text(body, "gdtClickId").isEmpty()) {
                    a.put("channel", "gdt");
                    a.put("clickId", Json.text(body, "gdtClickId"));
                } else if (!Json.text(body, "clipboard").isEmpty()) {
                    a.put("channel", "web");
                    a.put("content", Json.text(body, "clipboard"));
                } else {
                    a.put("channel", adTag.isEmpty() ? "organic" : adTag);
                }
                a.put("organic", "organic".equals(a.get("channel")));
                a.put("event", Json.text(body, "event"));
                a.put("attributedAt", System.currentTimeMillis());
                install.attribution = a;
            }
            result = new LinkedHashMap<>(install.attribution);
            result.put("firstInstall", first);
            server.log("  " + (first ? "attributed" : "already attributed") + " puid " + puid + " to " + result.get("channel"));
        }
        return Reply.ok(result);
    }

    /** The params object of a {"method":..., "params":{...}} body, checking the method. */
    private static Map<String, Object> params(Request r, String method) {
        Map<String, Object> root = r.jsonObject();
        if (!method.equals(root.get("method"))) {
            throw new Reply.Fail(400, "method must be " + method);
        }
        return Json.object(root.get("params"), "params");
    }

    private static String required(Map<String, Object> m, String key) {
        String v = Json.text(m, key).trim();
        if (v.isEmpty()) {
            throw new Reply.Fail(400, "missing " + key);
        }
        return v;
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
