package com.valderia.core.utils.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device fingerprint read from Android APIs. The advertising id (idfa, the Google advertising id)
 * is filled by {@link #complete(Context, CompleteListener)} and stays null until then, or for good
 * when Google Play services' identifier library is not in the app. There is no OAID source here.
 */
public class FingerInfo {
    private static FingerInfo instance;

    private final Context appContext;
    private volatile String idfa;

    private FingerInfo(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FingerInfo getFinger(Context context) {
        if (instance == null) {
            instance = new FingerInfo(context);
        }
        return instance;
    }

    public interface CompleteListener<T> {
        void onFinish(T info);
    }

    /**
     * Reads the advertising id in the background, then calls listener on the main thread with this
     * object.
     */
    public void complete(Context context, final CompleteListener<FingerInfo> listener) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                idfa = readAdvertisingId();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish(FingerInfo.this);
                }
            }
        }, true);
    }

    /**
     * Google advertising id through play-services-ads-identifier when the app has it; null when
     * it is missing, the user limited ad tracking, or the call fails. Must not run on the main
     * thread.
     */
    private String readAdvertisingId() {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, appContext);
            boolean limited = (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
            return limited ? null : (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The advertising id, or null (see {@link #complete(Context, CompleteListener)}).
     */
    public String getIdfa() {
        return idfa;
    }

    /**
     * There is no OAID provider in this build: always "".
     */
    public String getOAId() {
        return "";
    }

    /**
     * The IMEI, or "" without READ_PHONE_STATE and from Android 10 on (where apps cannot read it).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public String getAndroid_id(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The SDK's device id ({@link Puid}).
     */
    public String getUid(Context context) {
        return Puid.getPuid(context);
    }

    /**
     * The Wi-Fi MAC address from the wlan0 interface, or "" when the system does not expose it.
     */
    public String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The app's package name.
     */
    public String getSelfpn() {
        return appContext.getPackageName();
    }

    /**
     * The app's versionCode as text.
     */
    public String getSelfvc() {
        return String.valueOf(PackageUtil.getAppVersionCode(appContext));
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOs_release() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The system language, e.g. "en".
     */
    public String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
