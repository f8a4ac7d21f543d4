package com.valderia.core.utils.device;

import android.content.Context;
import android.webkit.WebSettings;

public class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    /**
     * The WebView's default user agent, or the Java "http.agent" when WebView is unavailable.
     */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent");
        }
    }
}
