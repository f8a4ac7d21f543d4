/*
 * Keeps one process-wide map of request header values and builds header sets from it. init fills
 * the map with device and package details, and putHeader, removeHeader and updateGameId change it
 * later. getHeadersMap stamps the locale and a request id into that shared map and returns the map
 * itself. getHeaderSign instead returns a copy with a "sign" value added. The sign is the MD5 of
 * the sorted key=value pairs for a few identity headers, the optional body and the session token,
 * followed by the secret.
 */
package com.valderia.core.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class HeaderManager {

    public static final String HEADER_KEY_UID = "game-account-id";
    public static final String HEADER_KEY_SESSION_TOKEN = "session-token";

    // 主要定义接口需要添加的Header
    Map<String, String> headers = new ConcurrentHashMap<>();

    public static HeaderManager getInstance() {
        return HeaderManagerHolder.instance;
    }

    public Map<String, String> getHeaderSign(String json) {
        // TreeMap sorts the keys by String order, so the signed text is always
        // "_body=…&device-id=…&game-id=…&package-name=…&session-token=…&system=…&secret=…",
        // because '_' sorts before the lowercase letters.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("game-id", headers.get("game-id"));
        treeMap.put("package-name", headers.get("package-name"));
        // init never sets device-id. Unless putHeader added it, the value here is null, and the
        // signed text then holds "device-id=null".
        treeMap.put("device-id", headers.get("device-id"));
        treeMap.put("system", headers.get("system"));
        // A null or empty body leaves out the _body pair altogether rather than signing an empty
        // value.
        if (!TextUtils.isEmpty(json)) {
            treeMap.put("_body", json);
        }

        if (!TextUtils.isEmpty(headers.get(HEADER_KEY_SESSION_TOKEN))) {
            treeMap.put(HEADER_KEY_SESSION_TOKEN, headers.get(HEADER_KEY_SESSION_TOKEN));
        }

        Set<String> keys = treeMap.keySet();
        StringBuilder signStringBuilder = new StringBuilder();
        for (String key : keys) {
            signStringBuilder.append(key)
                    .append("=")
                    .append(treeMap.get(key))
                    .append("&");
        }
        // The secret is appended after the sorted pairs, with no "&" after it. It goes into the
        // hash only and is never put in the returned headers.
        signStringBuilder.append("secret")
                .append("=")
                .append("<SDK_SECRET>");

        // The sign and the per-call x-request-id go into a copy, so they never reach the shared
        // map or later requests.
        Map<String, String> map = new HashMap<>(headers);
        map.put("sign", MD5Util.getMD5String(signStringBuilder.toString()));
        map.put("x-request-id", Puid.getPuid(AppUtils.getApp())
                + ":" + System.currentTimeMillis());

        return map;
    }

    public Map<String, String> getHeadersMap() {
        String language = PreferencesUtil.getString(ApplicationContextHolder.get(), "refresh_language");
        if (StringUtil.isBlank(language)) {
            // Used when no "refresh_language" preference is stored, giving for example "en-US", or
            // "en-" when the locale has no country.
            language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        }

        headers.put("game-locale", language);
        headers.put("x-request-id", Puid.getPuid(AppUtils.getApp()) + ":" + System.currentTimeMillis());

        // Returns the live shared map, so callers see later changes and can change it themselves.
        return headers;
    }

    public void init(Context context, String gameId) {
        if (context == null) {
            return;
        }
        // 初始化基本需要参数
        if (AppUtils.isWDGooglePackage(context)) {
            // For packages where AppUtils.isWDGooglePackage is true, the passed gameId is ignored
            // and the "game_id" SDK config value is used instead.
            gameId = SDKConfigManager.getInstance().getStringConfig("game_id", context);
        }

        headers.put("game-id", gameId);
        headers.put("package-name", context.getPackageName());
        // The package name is sent under both "package-name" and "pn", but only "package-name" is
        // signed.
        headers.put("pn", context.getPackageName());
        headers.put("system", "android");
        headers.put("os", "android");
        headers.put("package_version", String.valueOf(PackageUtil.getAppVersionCode(context)));
        headers.put("brand", Build.MANUFACTURER);
        headers.put("model", Build.MODEL);
        headers.put("system_vn", Build.VERSION.RELEASE);

        headers.put("all-sdk-version", "20250527_1029");

    }

    public void putHeader(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        headers.put(key, value);
    }

    public void removeHeader(String key) {
        if (key == null) {
            return;
        }
        headers.remove(key);
    }

    public void updateGameId(String gameId) {
        headers.put("game-id", gameId);
    }

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialisation then
     * creates the single instance exactly once.
     */
    private static class HeaderManagerHolder {
        static HeaderManager instance = new HeaderManager();
    }

    private HeaderManager() {

    }

}
