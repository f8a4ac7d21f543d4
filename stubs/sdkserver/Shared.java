// Stand-in for the SDK's own server: helpers shared by the pay, feature and init routes (data files, body fields, accounts, digests, AES).
package sdkserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Static helpers of PayRoutes, FeatureRoutes and InitRoutes. */
final class Shared {

    /** Refusal codes of these routes besides those of ROUTES.md (1022, 5006, 5013, 5023-5034): */
    static final int BAD_REQUEST = 400, CODE_INVALID = 5041, ALREADY_USED = 5042, VERSION_CONFLICT = 5043,
            NOT_FOUND = 5044;

    private Shared() {
    }

    /**
     * A data file of this package as a JSON object: from the classpath beside these classes, else
     * from stubs/sdkserver/ under the working directory (Maven and the README run from the
     * project root). "${host}" in any string becomes the server's own address.
     */
    static Map<String, Object> data(SdkServer server, String name) {
        String text;
        try (InputStream in = Shared.class.getResourceAsStream(name)) {
            if (in != null) {
                text = new String(readAll(in), StandardCharsets.UTF_8);
            } else {
                Path p = Paths.get("stubs", "sdkserver", name);
                text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("sdkserver data file " + name + " not found", e);
        }
        return Json.object(withHost(Json.parse(text), host(server)), name);
    }

    static String host(SdkServer server) {
        return "http://127.0.0.1:" + server.port();
    }

    @SuppressWarnings("unchecked")
    private static Object withHost(Object v, String host) {
        if (v instanceof String) {
            return ((String) v).replace("${host}", host);
        }
        if (v instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                e.setValue(withHost(e.getValue(), host));
            }
        } else if (v instanceof List) {
            List<Object> l = (List<Object>) v;
            for (int k = 0; k < l.size(); k++) {
                l.set(k, withHost(l.get(k), host));
            }
        }
        return v;
    }

    /** Deep copy of a parsed JSON value, so answers never hand out the data file's own maps. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T v) {
        return (T) Json.parse(Json.write(v));
    }

    /**
     * Who is asking: the game-account-id header the client sends after sign-in, else the device
     * ("device:<device-id>") for calls made before any sign-in.
     */
    static String account(Request r) {
        String id = r.header("game-account-id");
        if (id != null && !id.trim().isEmpty()) {
            return id.trim();
        }
        String device = r.header("device-id");
        return "device:" + (device == null ? "" : device.trim());
    }

    static boolean signedIn(Request r) {
        String id = r.header("game-account-id");
        return id != null && !id.trim().isEmpty();
    }

    /** The first of keys that is present and not blank, as text; "" when none is. */
    static String field(Map<String, Object> m, String... keys) {
        for (String k : keys) {
            String v = Json.text(m, k).trim();
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    static String required(Map<String, Object> m, String... keys) {
        String v = field(m, keys);
        if (v.isEmpty()) {
            throw new Reply.Fail(BAD_REQUEST, "missing " + String.join(" / ", keys));
        }
        return v;
    }

    /** A number field (JSON number or numeric text); def when absent, a 400 refusal when not a number. */
    static long number(Map<String, Object> m, String key, long def) {
        String v = Json.text(m, key).trim();
        if (v.isEmpty()) {
            return def;
        }
        try {
            return v.contains(".") ? Math.round(Double.parseDouble(v)) : Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new Reply.Fail(BAD_REQUEST, key + " must be a number");
        }
    }

    /** m[key] as an object; an empty one when absent. */
    static Map<String, Object> object(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? new LinkedHashMap<String, Object>() : Json.object(v, key);
    }

    /** m[key] as a list; an empty one when absent. */
    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v == null) {
            return new ArrayList<>();
        }
        if (!(v instanceof List)) {
            throw new Reply.Fail(BAD_REQUEST, key + " must be a JSON array");
        }
        return (List<Object>) v;
    }

    /** An ordered map from key, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    /** Unix seconds. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Lower-case hex digest ("MD5", "SHA-256") of the UTF-8 text. */
    static String hex(String algorithm, String text) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The client's sign layout (WebUtil): the fields sorted by name as "k=v&", then
     * "secretName=secret", digested to lower-case hex.
     */
    static String sign(String algorithm, Map<String, String> fields, String secretName, String secret) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return hex(algorithm, b.append(secretName).append('=').append(secret).toString());
    }

    /** AES/ECB/PKCS5Padding with the UTF-8 key text (16 or 32 characters), as Base64. */
    static String aesBase64(String key, String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The country of a "ll-CC" / "ll_CC" locale, upper-case; "" when it has none. */
    static String country(String locale) {
        if (locale == null) {
            return "";
        }
        String[] parts = locale.split("[-_]");
        return parts.length > 1 && parts[1].matches("[A-Za-z]{2}") ? parts[1].toUpperCase() : "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
