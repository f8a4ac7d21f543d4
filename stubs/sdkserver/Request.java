// Stand-in for the SDK's own server: one received request (path, query, headers, decoded body).
package sdkserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/** A request as the routes and the tests see it; the body is read once, un-gzipped. */
public final class Request {

    private final String method;
    private final String path;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final boolean gzipped;
    private final String body;
    final Map<String, String> pathParams = new LinkedHashMap<>();

    Request(HttpExchange ex, String path) throws IOException {
        this.method = ex.getRequestMethod();
        this.path = path;
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
        }
        byte[] bytes = readAll(ex.getRequestBody());
        // The analytics upload sends gzip as application/octet-stream; the magic bytes decide.
        gzipped = bytes.length > 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b;
        if (gzipped) {
            bytes = readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
        }
        body = new String(bytes, StandardCharsets.UTF_8);
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** A query parameter, or null. */
    public String query(String name) {
        return query.get(name);
    }

    public Map<String, String> queryParams() {
        return Collections.unmodifiableMap(query);
    }

    /** A header by case-insensitive name, or null. */
    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** A {name} segment of the route's path. */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    public boolean gzipped() {
        return gzipped;
    }

    /** The body as text (after gunzip); "" when there was none. */
    public String body() {
        return body;
    }

    /** The body parsed as JSON; a body that is a JSON-quoted string is unquoted and parsed again. */
    public Object json() {
        try {
            Object v = Json.parse(body);
            return v instanceof String ? Json.parse((String) v) : v;
        } catch (IllegalArgumentException e) {
            throw new Reply.Fail(400, "body is not JSON: " + e.getMessage());
        }
    }

    /** The body as a JSON object. */
    public Map<String, Object> jsonObject() {
        return Json.object(json(), "body");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
