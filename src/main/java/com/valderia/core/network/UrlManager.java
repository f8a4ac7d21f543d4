/*
 * Builds a fresh Retrofit with a Gson converter on each getter call, taking base URLs from static
 * host strings through a GetHost strategy. That strategy is ReleaseHost by default or DebugHost
 * after reSetHost(true). The static initializer chooses ReleaseHost and lets SDK config values
 * replace the analytics and attribution hosts. Each host setter stores the new string and switches
 * back to ReleaseHost. The analytics getters skip the strategy and read analyzeHost directly, so
 * debug mode never changes them.
 */
package com.valderia.core.network;

import android.content.Context;

import com.branelin.sdk.network.retrofit2.converter.gson.GsonConverterFactory;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.ConfigName;
import retrofit2.Retrofit;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

/**
 * 管理Host域名
 * <p>
 * 该类已经弃用
 */
@Deprecated
public class UrlManager {
    private static final String TAG = UrlManager.class.getName();

    private static final String DEBUG_HOST = "https://backend-debug.example";
    private static final String adsDebugHost = "https://ads-debug.example";
    private static final String customerDebugHost = "https://support-debug.example";
    private static String adsHost = "https://ads.example";
    private static String analyzeFlow = "light_client_log";
    private static String analyzeHost = "https://tracking.example";
    private static String attReleaseHost = "https://install-source.example";
    private static String customerHost = "https://support.example";
    private static String sdkHost = "https://backend.example";
    /**
     * Reassigned by reSetHost and read by every Retrofit getter except the analytics ones.
     */
    private static GetHost hostContainer;

    static {
        LogUtil.e(UrlManager.class.getName() + "---Use ReleaseHost");
        hostContainer = new ReleaseHost();
        // A host set in the SDK config replaces the default.
        Context context = ApplicationContextHolder.get();
        String configHost = SDKConfigManager.getInstance().getStringConfig(ConfigName.KEY_ANALYZE_HOST, context);
        if (!StringUtil.isBlank(configHost)) {
            analyzeHost = configHost;
        }
        configHost = SDKConfigManager.getInstance().getStringConfig(ConfigName.KEY_ATTRIBUTE_HOST, context);
        if (!StringUtil.isBlank(configHost)) {
            // Both strategies return attReleaseHost, so this override applies in debug mode too.
            attReleaseHost = configHost;
        }
    }

    /**
     * 账号接口
     *
     * @return 账号接口的Retrofit
     */
    public static Retrofit getAccountRetrofit() {
        // Retrofit needs a base URL whose path ends in "/", which is why every derived host here
        // ends with a slash.
        return new Retrofit.Builder()
                .baseUrl(getHost().getAccountHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 防沉迷
     */

    public static Retrofit getAddictionHost() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getAddictionHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getAdsRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getAdsHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 埋点上传域名
     */

    public static Retrofit getAnalysisRetrofit() {
        // Uses analyzeHost directly, so reSetHost(true) has no effect on analytics uploads.
        return new Retrofit.Builder()
                .baseUrl(getAnalyzeHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static String getAnalyzeFlow() {
        return analyzeFlow;
    }

    public static String getAnalyzeHost() {
        return analyzeHost;
    }

    public static String getAnalyzePostUrl() {
        return analyzeHost + "/clientlog/" + analyzeFlow;
    }

    public static String getAnalyzeTimeUrl() {
        return analyzeHost + "/time";
    }

    /**
     * 归因
     */
    public static Retrofit getAttribute() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getAttribute())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 专门用于配置接口
     */

    public static Retrofit getConfigRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getConfigHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Resolves to customerHost in release mode and to customerDebugHost in debug mode.
     */
    public static Retrofit getCustomerHost2() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getCustomerHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static GetHost getHost() {
        return hostContainer;
    }

    public static Retrofit getOriginRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getPurchaseRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getPurchaseHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getRankQueryRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getRankQuery())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 实名注册域名
     */
    public static Retrofit getRealNameHost() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getRealnameHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }


    /**
     * 重新设置Host，默认为Release
     *
     * @param isDebug 是否测试地址
     */
    public static void reSetHost(boolean isDebug) {
        // Both strategies hold no state and read the static host fields on every call, so
        // switching only decides which set of fields is used.
        if (isDebug) {
            LogUtil.e(TAG + "---Use DebugHost");
            hostContainer = new DebugHost();
        } else {
            LogUtil.e(TAG + "---Use ReleaseHost");
            hostContainer = new ReleaseHost();
        }
    }

    public static void setATTHost(String host) {
        UrlManager.attReleaseHost = host;
        // Like every host setter, this also forces release mode, which silently ends any earlier
        // reSetHost(true).
        reSetHost(false);
    }

    public static void setAdsHost(String host) {
        // A host with a path must end in "/", or getAdsRetrofit throws IllegalArgumentException
        // when Retrofit checks the base URL.
        UrlManager.adsHost = host;
        reSetHost(false);
    }

    public static void setAnalyzeFlow(String analyzeFlow) {
        // Does not reset the strategy; it only changes the path that getAnalyzePostUrl builds.
        UrlManager.analyzeFlow = analyzeFlow;
    }

    public static void setAnalyzeHost(String host) {
        UrlManager.analyzeHost = host;
        reSetHost(false);
    }

    /**
     * @param host 所需定义的host
     */
    public static void setSdkHost(String host) {
        UrlManager.sdkHost = host;
        reSetHost(false);
    }

    private interface GetHost {
        String getAccountHost();

        String getAddictionHost();

        String getAdsHost();

        String getAttribute();

        String getConfigHost();

        String getCustomerHost();

        String getHost();

        String getPurchaseHost();

        String getRankQuery();


        String getRealnameHost();
    }

    /**
     * Account, addiction, config, root, pay, rank and real-name URLs use the fixed debug host. Ads
     * and attribution still use the release fields, and customer uses its own debug host.
     */
    private static class DebugHost implements GetHost {

        @Override
        public String getAccountHost() {
            return DEBUG_HOST + "/account/";
        }

        @Override
        public String getAddictionHost() {
            return DEBUG_HOST + "/addictionPrevent/";
        }

        @Override
        public String getAdsHost() {
            return UrlManager.adsHost;
        }

        @Override
        public String getAttribute() {
            return UrlManager.attReleaseHost;
        }

        @Override
        public String getConfigHost() {
            return DEBUG_HOST + "/config/";
        }

        @Override
        public String getCustomerHost() {
            return customerDebugHost;
        }

        @Override
        public String getHost() {
            return DEBUG_HOST + "/";
        }

        @Override
        public String getPurchaseHost() {
            return DEBUG_HOST + "/pay/";
        }

        @Override
        public String getRankQuery() {
            return DEBUG_HOST + "/rank/";
        }

        @Override
        public String getRealnameHost() {
            // Real-name and addiction share the "/addictionPrevent/" path, in debug mode as in
            // release.
            return DEBUG_HOST + "/addictionPrevent/";
        }


    }

    /**
     * Every path is built on sdkHost, which setSdkHost can replace, except ads, attribution and
     * customer, which return their own fields.
     */
    private static class ReleaseHost implements GetHost {

        @Override
        public String getAccountHost() {
            return sdkHost + "/account/";
        }

        @Override
        public String getAddictionHost() {
            return sdkHost + "/addictionPrevent/";
        }

        @Override
        public String getAdsHost() {
            return UrlManager.adsHost;
        }

        @Override
        public String getAttribute() {
            return attReleaseHost;
        }

        @Override
        public String getConfigHost() {
            return sdkHost + "/config/";
        }

        @Override
        public String getCustomerHost() {
            return customerHost;
        }

        @Override
        public String getHost() {
            return sdkHost + "/";
        }

        @Override
        public String getPurchaseHost() {
            return sdkHost + "/pay/";
        }

        @Override
        public String getRankQuery() {
            return sdkHost + "/rank/";
        }

        @Override
        public String getRealnameHost() {
            return sdkHost + "/addictionPrevent/";
        }

    }
}
