package com.valderia.core.utils.encrypt;

import com.valderia.core.network.HeaderManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signatures, checked by the SDK server.
 * <p>
 * Sign text: every parameter except the signature parameter itself, sorted by name (String
 * order), each written as {@code name=value&}, followed by {@code <secretName>=<secret>}. For
 * example {b:"2", a:1} with secret "s" gives {@code a=1&b=2&secret=s}. This is the same layout as
 * the {@code sign} header of {@link HeaderManager#getHeaderSign(String)}.
 * <p>
 * Values of a JSON body enter as their JSON text as org.json writes it, strings without quotes or
 * escapes: a string as is, a number as {@code JSONObject.numberToString} writes it ("1700000000",
 * "14" for 14.0, "1.5"), true/false, null as "null", and a nested object or array as its compact
 * text ({@code toString()}), which is exactly the text of that value inside the serialized body.
 * <p>
 * The signature is the lower-case hex digest of the UTF-8 sign text:
 * <ul>
 * <li>{@link #encryptSHA256(JSONObject)}: SHA-256, secret name "secret", secret
 * {@link #SIGN_SECRET}, stored in the body as "sign".</li>
 * <li>{@link #encryptMD5(Map)}: the same with MD5.</li>
 * <li>{@link #encryptMD5WithNetworkHeader(JSONObject)}: first copies the network headers
 * "game-id", "package-name", "device-id" and "system" into the body (those set and not yet in it;
 * {@link #encryptMD5WithNetworkHeaderWithOutSign(JSONObject)} does only this), then signs like
 * encryptMD5, so the headers are covered by "sign".</li>
 * <li>{@link #encryptSHA256ReturnSign(JSONObject, String, String)}: SHA-256 over the object with
 * the given secret name and secret, ignoring an existing "sign"; only returns it.</li>
 * <li>{@link #encrypt(Map, String, String)}: SHA-256, secret name "secret", the mask key as the
 * secret, stored under the given parameter name (analytics queries, which include the body as
 * "body" while signing).</li>
 * </ul>
 */
public class WebUtil {
    private static final String SIGN_KEY = "sign";
    private static final String SECRET_NAME = "secret";
    /**
     * Shared signing secret of the SDK server (placeholder, as in HeaderManager).
     */
    private static final String SIGN_SECRET = "<SDK_SECRET>";

    private static final String[] NETWORK_HEADER_KEYS = {"game-id", "package-name", "device-id", "system"};

    private WebUtil() {
    }

    /**
     * Adds params[signParamName] = SHA-256 over the other params with maskKey as the secret.
     */
    public static void encrypt(Map<String, String> params, String signParamName, String maskKey) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove(signParamName);
        params.put(signParamName, digest("SHA-256", signText(sorted, SECRET_NAME, maskKey)));
    }

    /**
     * Adds params["sign"] = MD5 over the other params.
     */
    public static void encryptMD5(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove(SIGN_KEY);
        params.put(SIGN_KEY, digest("MD5", signText(sorted, SECRET_NAME, SIGN_SECRET)));
    }

    /**
     * Adds body["sign"] = SHA-256 over the other fields.
     */
    public static void encryptSHA256(JSONObject body) {
        putSign(body, digest("SHA-256", signText(toSortedTexts(body), SECRET_NAME, SIGN_SECRET)));
    }

    /**
     * SHA-256 over the fields except "sign", with secretName=secret at the end. Body unchanged.
     */
    public static String encryptSHA256ReturnSign(JSONObject body, String secretName, String secret) {
        return digest("SHA-256", signText(toSortedTexts(body), secretName, secret));
    }

    /**
     * Copies the network headers into body, then adds body["sign"] = MD5 over all other fields.
     */
    public static void encryptMD5WithNetworkHeader(JSONObject body) {
        encryptMD5WithNetworkHeaderWithOutSign(body);
        putSign(body, digest("MD5", signText(toSortedTexts(body), SECRET_NAME, SIGN_SECRET)));
    }

    /**
     * Copies the network headers "game-id", "package-name", "device-id" and "system" into body
     * where they are set and the body lacks them; adds no signature.
     */
    public static void encryptMD5WithNetworkHeaderWithOutSign(JSONObject body) {
        Map<String, String> headers = HeaderManager.getInstance().getHeadersMap();
        for (String key : NETWORK_HEADER_KEYS) {
            String value = headers.get(key);
            if (value != null && !body.has(key)) {
                try {
                    body.put(key, value);
                } catch (JSONException ignored) {
                    // put with a String key and value does not throw
                }
            }
        }
    }

    private static void putSign(JSONObject body, String sign) {
        try {
            body.put(SIGN_KEY, sign);
        } catch (JSONException ignored) {
            // put with a String key and value does not throw
        }
    }

    /**
     * The body's fields except "sign", sorted by name, with their values as sign text.
     */
    private static TreeMap<String, String> toSortedTexts(JSONObject body) {
        TreeMap<String, String> sorted = new TreeMap<>();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (SIGN_KEY.equals(key)) {
                continue;
            }
            Object value = body.opt(key);
            String text;
            if (value instanceof String) {
                text = (String) value;
            } else if (value instanceof Number) {
                try {
                    text = JSONObject.numberToString((Number) value);
                } catch (JSONException e) {
                    // NaN and infinities cannot be in a JSON body
                    text = String.valueOf(value);
                }
            } else {
                text = String.valueOf(value);
            }
            sorted.put(key, text);
        }
        return sorted;
    }

    private static String signText(TreeMap<String, String> sorted, String secretName, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append(secretName).append('=').append(secret);
        return sb.toString();
    }

    private static String digest(String algorithm, String text) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return MD5Util.toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
