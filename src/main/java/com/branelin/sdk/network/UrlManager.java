/*
 * Builds Retrofit instances for the SDK's service areas from a swappable host provider. A private
 * GetHost strategy supplies each base URL. ReleaseHost joins paths onto the mutable sdkHost and
 * customerHost fields at call time, while DebugHost uses the fixed gatewayHost and
 * debugCustomerHost constants. The static block installs ReleaseHost and reSetHost swaps the
 * provider; both public setters store a new host and then put ReleaseHost back. Every getter
 * builds a new Retrofit with a Gson converter, and only some also attach the client with timeouts
 * and body logging.
 */
package com.branelin.sdk.network;

import com.valderia.core.utils.LogUtil;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import com.branelin.sdk.network.retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

/**
 * 用来管理SDK内所有网络请求的地址
 * 目前只支持SDK中所有网络请求的域名一致
 * */
@Deprecated
public class UrlManager {
    /**
     * Tag under which the logging interceptor writes each HTTP log line.
     */
    private static final String logTag = "UrlManager";

    private static String sdkHost = "https://service.example";
    private static final String gatewayHost = "https://service-cn-test.example";
    private static final String debugCustomerHost = "https://helpdesk-test.example";
    private static String customerHost = "https://helpdesk.example";
    /**
     * Shared by all getters; reSetHost replaces it with a new object rather than changing it.
     */
    private static GetHost hostProvider;

    /**
     * Each method returns a complete base URL for one service area; the two implementations differ
     * only in which host they put in front of the path.
     */
    private interface GetHost {
        String getHost();

        String getAccountHost();

        String getPurchaseHost();

        String getConfigHost();

        String getAddictionHost();

        String getCloudFile();

        String getRealnameHost();

        String getRankQuery();

        //客户主机
        String getCustomerHost();
    }

    /**
     * Reads UrlManager.sdkHost and customerHost on every call instead of copying them, so after
     * setSdkHost(h) getAccountHost returns h + "/account/".
     */
    private static class ReleaseHost implements GetHost {
        @Override
        public String getHost() {
            return UrlManager.sdkHost + "/";
        }

        @Override
        public String getAccountHost() {
            return UrlManager.sdkHost + "/account/";
        }

        @Override
        public String getPurchaseHost() {
            return UrlManager.sdkHost + "/pay/";
        }

        @Override
        public String getConfigHost() {
            return UrlManager.sdkHost + "/config/";
        }

        @Override
        public String getAddictionHost() {
            return UrlManager.sdkHost + "/addictionPrevent/";
        }

        @Override
        public String getCloudFile() {
            return UrlManager.sdkHost + "/game/";
        }

        /**
         * Shares the "/addictionPrevent/" path with getAddictionHost, so both Retrofits point at
         * the same base URL.
         */
        @Override
        public String getRealnameHost() {
            return UrlManager.sdkHost + "/addictionPrevent/";
        }

        @Override
        public String getRankQuery() {
            return UrlManager.sdkHost + "/rank/";
        }


        @Override
        public String getCustomerHost() {
            return UrlManager.customerHost;
        }
    }

    /**
     * Ignores sdkHost and customerHost, so values stored by the setters are not seen while this
     * provider is installed; the setters reinstall ReleaseHost anyway.
     */
    private static class DebugHost implements GetHost {
        @Override
        public String getHost() {
            return UrlManager.gatewayHost + "/";
        }

        @Override
        public String getAccountHost() {
            return UrlManager.gatewayHost + "/account/";
        }

        @Override
        public String getPurchaseHost() {
            return UrlManager.gatewayHost + "/pay/";
        }

        @Override
        public String getConfigHost() {
            return UrlManager.gatewayHost + "/config/";
        }

        @Override
        public String getAddictionHost() {
            return UrlManager.gatewayHost + "/addictionPrevent/";
        }

        @Override
        public String getCloudFile() {
            return UrlManager.gatewayHost + "/game/";
        }

        @Override
        public String getRealnameHost() {
            return UrlManager.gatewayHost + "/addictionPrevent/";
        }

        @Override
        public String getRankQuery() {
            return UrlManager.gatewayHost + "/rank/";
        }

        @Override
        public String getCustomerHost() {
            return UrlManager.debugCustomerHost;
        }
    }

    static {
        // Release addresses are in effect until reSetHost(true) is called.
        LogUtil.e("Use ReleaseHost");
        hostProvider = new ReleaseHost();
    }

    private static GetHost getHostProvider() {
        return hostProvider;
    }

    /**
     * A new client is built on each call, with 15-second connect, read and write timeouts, retry
     * on connection failure, and the logging interceptor below.
     */
    private static OkHttpClient buildOkHttpClient() {
        return new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).retryOnConnectionFailure(true).addInterceptor(createLogInterceptor()).build();
    }

    private static HttpLoggingInterceptor createLogInterceptor() {
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                com.valderia.core.utils.LogUtil.d(logTag, message);
            }
        });

        // BODY level logs headers and full request and response bodies, each line passed to
        // LogUtil.d under logTag.
        return logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * No client is set here, so Retrofit creates its own default OkHttpClient, without the
     * timeouts or logging from buildOkHttpClient.
     */
    public static Retrofit getRetrofitFromUrl(final String url) {
        return new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getAccountRetrofit() {
        return new Retrofit.Builder().baseUrl(getHostProvider().getAccountHost()).addConverterFactory(GsonConverterFactory.create()).client(buildOkHttpClient()).build();
    }

    public static Retrofit getOriginRetrofit() {
        return new Retrofit.Builder().baseUrl(getHostProvider().getHost()).addConverterFactory(GsonConverterFactory.create()).client(buildOkHttpClient()).build();
    }

    public static Retrofit getPurchaseRetrofit() {
        return new Retrofit.Builder().baseUrl(getHostProvider().getPurchaseHost()).addConverterFactory(GsonConverterFactory.create()).client(buildOkHttpClient()).build();
    }

    public static Retrofit getConfigRetrofit() {
        return new Retrofit.Builder().baseUrl(getHostProvider().getConfigHost()).addConverterFactory(GsonConverterFactory.create()).client(buildOkHttpClient()).build();
    }

    /**
     * Like getCloudFile, getRankQueryRetrofit and getCustomerHost2, this sets no client, so these
     * Retrofits also go without the custom timeouts and logging.
     */
    public static Retrofit getAddictionHost() {
        return new Retrofit.Builder().baseUrl(getHostProvider().getAddictionHost()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getCloudFile() {
        return new Retrofit.Builder().baseUrl(getHostProvider().getCloudFile()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getRealnameHost() {
        return new Retrofit.Builder().baseUrl(getHostProvider().getRealnameHost()).addConverterFactory(GsonConverterFactory.create()).client(buildOkHttpClient()).build();
    }

    public static Retrofit getRankQueryRetrofit() {
        return new Retrofit.Builder().baseUrl(getHostProvider().getRankQuery()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * 客户主机的retrofit
     */
    public static Retrofit getCustomerHost2() {
        return new Retrofit.Builder().baseUrl(getHostProvider().getCustomerHost()).addConverterFactory(GsonConverterFactory.create()).build();
    }
    /**
     * 客户主机
     */
    public static String getCustomerHost() {
        return getHostProvider().getCustomerHost();
    }

    /**
     * true installs DebugHost and false installs ReleaseHost; a new provider object is created on
     * each call, and the log line records which one.
     */
    public static void reSetHost(boolean needReset) {
        if (needReset) {
            LogUtil.e("reset DebugHost");
            hostProvider = new DebugHost();
        } else {
            LogUtil.e("reset ReleaseHost");
            hostProvider = new ReleaseHost();
        }
    }

    /**
     * Because the value is stored first and the provider is then reset, any earlier
     * reSetHost(true) is undone: ReleaseHost returns and reads the new value.
     */
    public static void setCustomerHost(String host) {
        customerHost = host;
        reSetHost(false);
    }

    public static void setSdkHost(String host) {
        sdkHost = host;
        // The same host is also handed to the core library's UrlManager, and then ReleaseHost is
        // reinstalled, as in setCustomerHost.
        com.valderia.core.network.UrlManager.setSdkHost(host);;
        reSetHost(false);
    }
}
