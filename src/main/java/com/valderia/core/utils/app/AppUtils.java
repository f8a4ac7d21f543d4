/*
 * Collects static helpers for the running Android app: typed manifest meta-data reads, package
 * facts such as version, install time and signing-certificate hashes, process identity, channel
 * and server-URL checks, restarting or killing the process, and switching the UI locale. Shared
 * state is a lazily cached Application, a foreground flag written by setFront and read by isFront,
 * and a public listener list whose additions and removals go through ThreadUtil.runOnMainThread.
 * The typed getters all read through getMetaData, and the signature hash getters all go through
 * getSignatureHash, digest and bytesToHex.
 */
package com.valderia.core.utils.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.data.ConstData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AppUtils {
    /**
     * Filled by getApp after the first successful lookup; stays null until then.
     */
    private static Application app;
    /**
     * Only setFront changes it; nothing in this class derives it from activity events.
     */
    private static boolean front;
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * 生命周期监听集合
     */
    public static final List<OnActivityLifeChangeListener> activityLifeListenerList = new ArrayList<>();

    /**
     * Null listeners are ignored; the add runs inside a Runnable handed to
     * ThreadUtil.runOnMainThread, so the list changes when that Runnable runs, not necessarily
     * before this method returns.
     */
    public static void addActivityLifeListener(final OnActivityLifeChangeListener listener) {
        if (listener == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activityLifeListenerList.add(listener);
            }
        });
    }

    /**
     * Returns the raw value for key from the manifest's application meta-data, or null when the
     * package lookup fails, no meta-data bundle exists, or the key is absent; callers then use
     * their defaults.
     */
    private static Object getMetaData(Context context, final String key) {
        Object value = null;
        try {
            String pkgName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                value = metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return value;
    }

    /**
     * 强制关闭应用
     *
     * @param context 安卓Context
     */
    public static void forceCloseApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On API 21 and up each app task is finished and removed before the process is killed;
        // below that only the kill happens.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                task.finishAndRemoveTask();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 获取 Application
     *
     * @return Application 实例对象
     */
    public static Application getApp() {
        // Lookup order is the cached value, then the Context in ApplicationContextHolder if it is
        // an Application, then ActivityThread.currentApplication by reflection; if all three fail
        // null is returned and the next call tries again.
        if (app != null) {
            return app;
        }

        // 使用 ApplicationContextHolder 中保存的 Context
        Context context = ApplicationContextHolder.get();
        if (context instanceof Application) {
            app = (Application) context;
        }

        if (app == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method method = activityThread.getDeclaredMethod("currentApplication");
                method.setAccessible(true);
                app = (Application) method.invoke(null);
            } catch (Exception ignored) {
            }
        }
        return app;
    }

    /**
     * 获取应用名称
     *
     * @param context Context
     * @return 应用名称
     */
    public static synchronized String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        // Falls back to the literal "Unknown" when the package lookup throws.
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }

    /**
     * 获得数字签名
     *
     * @param context Context
     * @return 数字签名数组
     */
    public static Signature[] getAppSignature(final Context context) {
        PackageInfo packageInfo;
        try {
            // Returns the package's signature array, or null when the lookup throws or PackageInfo
            // is null.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                return packageInfo.signatures;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取应用的md5签名
     *
     * @param context Context
     * @return 应用签名
     */
    public static String getAppSignatureMD5(final Context context) {
        return getSignatureHash(context, "MD5");
    }

    /**
     * 获取应用的sha1签名
     *
     * @param context Context
     * @return 应用签名
     */
    public static String getAppSignatureSHA1(final Context context) {
        return getSignatureHash(context, "SHA1");
    }

    /**
     * 获取应用的sha256签名
     *
     * @param context Context
     * @return 应用签名
     */
    public static String getAppSignatureSHA256(final Context context) {
        return getSignatureHash(context, "SHA256");
    }

    /**
     * Returns null unless isCNSDKUrl matches; otherwise appends 2 to every occurrence of the
     * matched host prefix, which turns a primary URL into the form isCNBackupSDKUrl accepts.
     */
    public static String getBackUpCNSDKUrl(String urlStr) {
        if (!isCNSDKUrl(urlStr)) {
            return null;
        }
        if (urlStr.contains("hzvsprod")) {
            return urlStr.replace("hzvsprod", "hzvsprod2");
        } else {
            return urlStr.replace("sdkapi", "sdkapi2");
        }
    }

    /**
     * A String counts as true only for "true" in any case, so "yes" gives false; an Integer is
     * true when non-zero; a Boolean passes through; any other type or a missing key returns
     * defaultValue.
     */
    public static Boolean getBoolean(Context context, final String key, final Boolean defaultValue) {

        try {
            Object value = getMetaData(context, key);
            if (value instanceof String) {
                return Boolean.valueOf((String) value);
            } else if (value instanceof Integer) {
                return ((Integer) value) != 0;
            } else if (value instanceof Boolean) {
                return (Boolean) value;
            }
            return defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Returns -1 when the package lookup throws.
     */
    public static long getFirstInstalledTime(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * A String is parsed as a decimal int, so "abc" throws and the catch returns defaultValue; a
     * Boolean maps to 1 or 0; other types return defaultValue.
     */
    public static int getInt(Context context, final String key, final int defaultValue) {
        try {
            Object value = getMetaData(context, key);
            if (value instanceof String) {
                return Integer.valueOf((String) value);
            } else if (value instanceof Integer) {
                return (Integer) value;
            } else if (value instanceof Boolean) {
                return (Boolean) value ? 1 : 0;
            }
            return defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param context Context
     * @return 进程名获取失败直接返回null
     */
    public static String getProcessName(Context context) {
        // API 28 and up ask the framework directly; older versions try the running-process list
        // first and then /proc.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList != null && processInfoList.size() > 0) {
            // Matches this process by pid; if the list is null, empty or lacks the entry, the
            // /proc fallback runs.
            for (ActivityManager.RunningAppProcessInfo aInfo : processInfoList) {
                if (aInfo != null && aInfo.pid == android.os.Process.myPid()) {
                    return aInfo.processName;
                }
            }
        }

        // 从 /proc 读取进程名
        int pid = android.os.Process.myPid();
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-separated arguments with no newline; trim strips leading and
            // trailing NULs and spaces because both are at or below U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            // Any failure is printed, the reader is closed in finally, and null is returned.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Integers and Booleans become their string form, so 5 becomes "5"; other types return
     * defaultValue.
     */
    public static String getString(Context context, final String key, final String defaultValue) {
        try {
            Object value = getMetaData(context, key);
            if (value instanceof String) {
                return (String) value;
            } else if (value instanceof Integer) {
                return String.valueOf(value);
            } else if (value instanceof Boolean) {
                return String.valueOf(value);
            }
            return defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Returns -1 when the package lookup throws.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns an empty string when the package lookup throws.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Lower-cases the final distributor and does a substring match, so a distributor containing
     * the marker in any letter case counts.
     */
    public static boolean isBaiduChannel(Context context) {
        String channel = SDKConfigManager.getInstance().getFinalDistributor(context).toLowerCase();
        return channel.contains("baidu");
    }

    /**
     * Substring checks, so the host may appear anywhere in the URL; these backup hosts differ from
     * the primary ones only by the 2 that getBackUpCNSDKUrl inserts.
     */
    public static boolean isCNBackupSDKUrl(String apiUrl) {
        return apiUrl.contains("hzvsprod2.casdk.cn") ||
                apiUrl.contains("sdkapi2.skydreams.cn");
    }

    /**
     * True only when the release_channel config equals "inland" exactly; a null config gives false
     * because the literal is the receiver.
     */
    public static boolean isCNGame(Context context) {
        return "inland".equals(SDKConfigManager.getInstance().getStringConfig("release_channel", context));
    }

    public static boolean isCNSDKUrl(String apiUrl) {
        return apiUrl.contains("hzvsprod.casdk.cn") ||
                apiUrl.contains("sdkapi.skydreams.cn");
    }

    /**
     * Class.forName also initialises the class when it is found; only ClassNotFoundException is
     * caught.
     */
    public static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否是debug版本
     *
     * @param context Context
     * @return true debug false release
     */
    public static boolean isDebugApp(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Reads the FLAG_DEBUGGABLE bit from the installed app's flags.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isFront() {
        return front;
    }

    /**
     * 判断是否主进程
     *
     * @param context Context
     * @return 是否主进程
     */
    public static boolean isMainProcess(Context context) {
        // The main process is the one whose name equals the package name; a null process name
        // gives false.
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * True only when ConstData.MARKET_GROUP_CHANNELS contains the final distributor for the held
     * application context.
     */
    public static boolean isMarketGroupChannel() {
        final String distributor = SDKConfigManager.getInstance().getFinalDistributor(ApplicationContextHolder.get());
        if (ConstData.MARKET_GROUP_CHANNELS.contains(distributor)) {
            return true;
        }
        return false;
    }

    public static boolean isSupportBaiduOcpcSDK() {
        return isClassPresent("com.baidu.mobads.action.BaiduAction");
    }

    /**
     * 是否支持升级功能
     *
     * @return true: 支持，false 不支持
     */
    public static boolean isSupportUpdateModule() {
        // Same presence check as isClassPresent, applied to the announcement manager class.
        try {
            Class.forName("com.valderia.announcement.AnnouncementManager");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    public static boolean isTapTapChannel(Context context) {
        String channel = SDKConfigManager.getInstance().getFinalDistributor(context).toLowerCase();
        return channel.contains("taptap");
    }

    public static boolean isWDGooglePackage(Context context) {
        // Exact comparison of the package name against one hard-coded ID.
        return "com.pea.battle.hw".equals(context.getPackageName());
    }

    /**
     * 通过 MainActivity 启动新进程的启动 Intent
     *
     * @param context Context
     */
    public static void relaunchApp(final Context context) {
        // Builds a fresh main-activity intent from the launcher intent's component; a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and System.exit ends the
        // current process right after startActivity.
        if (context == null) return;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        Intent mainIntent = Intent.makeMainActivity(intent.getComponent());
        if (!(context instanceof Activity)) {
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(mainIntent);
        System.exit(0);
    }

    /**
     * Null listeners are ignored; the removal also runs through ThreadUtil.runOnMainThread,
     * matching how additions are made.
     */
    public static void removeActivityLifeListener(final OnActivityLifeChangeListener listener) {
        if (listener == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activityLifeListenerList.remove(listener);
            }
        });
    }

    public static void setFront(boolean front) {
        AppUtils.front = front;
    }

    /**
     * 语言切换
     *
     * @param context Context
     * @param local   语言代码
     */
    public static void switchLanguage(Context context, String local) {
        // Maps the supported codes to locales; any other non-empty code, such as "fr", falls back
        // to Locale.US.
        if (TextUtils.isEmpty(local)) {
            return;
        }
        Locale targetLocal;
        if (local.equals("zh-Hans")) {
            targetLocal = Locale.SIMPLIFIED_CHINESE;
        } else if (local.equals("zh-Hant")) {
            targetLocal = Locale.TRADITIONAL_CHINESE;
        } else if (local.equals("ja")) {
            targetLocal = Locale.JAPAN;
        } else if (local.equals("ko")) {
            targetLocal = Locale.KOREA;
        } else if (local.equals("th")) {
            targetLocal = new Locale("th", "TH");
        } else if (local.equals("vi")) {
            targetLocal = new Locale("vi", "VN");
        } else if (local.equals("es")) {
            targetLocal = new Locale("es", "ES");
        } else {
            targetLocal = Locale.US;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // API 24 and up set a LocaleList and also make it the process default; exceptions there
        // are swallowed, so the update below still runs with the configuration unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // >= Android 7.0，根据语言获取其 locale 实例
            try {
                LocaleList localeList = new LocaleList(targetLocal);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
            } catch (Exception e) {
            }
        } else {
            // < Android 7.0
            configuration.locale = targetLocal;
            configuration.setLocale(targetLocal);
        }
        // 更新语言
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());

        // The same change is repeated on the application context, whose Resources can be a
        // separate object from the given context's.
        Context appContext = context.getApplicationContext();
        Configuration appConfiguration = appContext.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // >= Android 7.0，根据语言获取其 locale 实例
            try {
                LocaleList localeList = new LocaleList(targetLocal);
                LocaleList.setDefault(localeList);
                appConfiguration.setLocales(localeList);
            } catch (Exception e) {
            }
        } else {
            // < Android 7.0
            appConfiguration.locale = targetLocal;
            appConfiguration.setLocale(targetLocal);
        }
        // 更新语言
        appContext.getResources().updateConfiguration(appConfiguration, appContext.getResources().getDisplayMetrics());
    }

    /**
     * Produces two uppercase hex digits per byte; masking after the shift removes sign extension,
     * so byte 0xAB is -85, -85 >> 4 is -6, its low four bits are 0xA, and the result is "AB". Null
     * or empty input gives "".
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int len = bytes.length;
        if (len <= 0) {
            return "";
        }
        char[] chars = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            chars[j++] = HEX_DIGITS[bytes[i] >> 4 & 0x0f];
            chars[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * Returns null for null or empty data, or when the algorithm name is unknown.
     */
    private static byte[] digest(byte[] data, String algorithm) {
        if (data != null && data.length > 0) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                messageDigest.update(data);
                return messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Hashes only the first signature, and missing signatures give "". The regex puts a colon
     * before each hex pair that follows another pair, so "ABCDEF" becomes "AB:CD:EF"; a null
     * digest becomes "" through bytesToHex.
     */
    private static String getSignatureHash(final Context context, final String hash) {
        Signature[] signatureArray = getAppSignature(context);
        if (signatureArray == null || signatureArray.length <= 0) {
            return "";
        }
        byte[] appSignature = signatureArray[0].toByteArray();
        return bytesToHex(digest(appSignature, hash)).replaceAll("(?<=[0-9A-F]{2})[0-9A-F]{2}", ":$0");
    }

    /**
     * Null, empty and all-whitespace strings count as blank.
     */
    private static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        final int l = s.length();
        for (int i = 0; i < l; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Has the same seven callbacks as Application.ActivityLifecycleCallbacks; implementations are
     * kept in activityLifeListenerList.
     */
    public interface OnActivityLifeChangeListener {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityDestroyed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityStarted(Activity activity);

        void onActivityStopped(Activity activity);
    }
}
