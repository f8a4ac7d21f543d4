/*
 * Runs Retrofit calls with retries, either on a pooled worker thread (retryEnqueue) or on the
 * caller's thread (syncEnqueue). Both compute an attempt budget up front. For CN games this is one
 * try for the customer URL, eight for CN SDK URLs, and at least four for anything else; elsewhere
 * it is the caller's retryCount. After each failed attempt a clone of the call is made and its
 * Request URL is rewritten through reflection, so CN SDK requests alternate between the primary
 * and backup hosts. The callback gets onRetryFailure and onRetryDelay for each failure that will
 * be retried, then exactly one onResponse or onFailure. The backup-host flag only chooses which
 * host a CN SDK request tries first.
 */
package com.valderia.core.network;

import android.os.SystemClock;

import com.valderia.core.func.open_params.OnlineParams;
import okhttp3.HttpUrl;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.text.StringUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDK内网络请求的单例封装类，可设置公共的Header，并支持失败重试和国内备用域名切换。
 */
public class SDKRetrofitHelper {
    private static final String TAG = "SDKRetrofitHelper";
    /**
     * This is the minimum attempt count for CN games. Doubling it lets a CN SDK URL get four tries
     * on each host as they alternate.
     */
    private static final int CN_SDK_HOST_TRY_COUNT = 4;
    private static final int MAX_CN_SDK_HOST_TRY_COUNT = 2 * CN_SDK_HOST_TRY_COUNT; // 国内SDK域名的最大尝试次数
    private static final boolean IS_TEST_REQUEST_FAILED = false;
    private final Map<String, String> globalHeader = new HashMap<>(); // 放到Header的参数
    /**
     * Five core threads, which the constructor starts at once, plus no real upper bound. Because a
     * SynchronousQueue holds no tasks, a retryEnqueue that finds no idle thread starts a new one,
     * and extra threads end after 60 s idle.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(5,
            Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>()); // 线程池
    /**
     * Read once at the start of each enqueue. When true, the first attempt of a CN SDK URL goes to
     * the backup host.
     */
    private boolean isUseBackUpHost = false; // 默认false，是否使用备用域名

    private SDKRetrofitHelper() {
        executor.prestartAllCoreThreads();
    }

    public static SDKRetrofitHelper getInstance() {
        return Instance.instance;
    }

    private boolean isEmptyString(String str) {
        return null == str || str.trim().length() == 0;
    }

    /**
     * The server marks success with code 0, and a null state counts as failure.
     */
    public static boolean isSucceedState(SDKServerResponseState state) {
        if (null == state) {
            return false;
        }
        return state.getCode() == 0;
    }

    /**
     * 添加公共的Header
     *
     * @param key   键
     * @param value 值
     * @return SDKRetrofitHelper实例
     */
    public SDKRetrofitHelper addGlobalHeader(String key, String value) {
        // Null, empty or whitespace-only keys and values are skipped silently, and the builder is
        // still returned.
        if (!isEmptyString(key) && !isEmptyString(value)) {
            this.globalHeader.put(key, value);
        }
        return this;
    }

    public Map<String, String> getGlobalHeader() {
        // Returns the live map, not a copy.
        return this.globalHeader;
    }

    public SDKRetrofitHelper removeGlobalHeader(String key) {
        if (!isEmptyString(key)) {
            this.globalHeader.remove(key);
        }
        return this;
    }

    /**
     * For each failed attempt with tries left, onRetryFailure and then onRetryDelay are called.
     * The last failure goes to onFailure, and a success goes to onResponse, which only ever sees
     * 2xx responses.
     */
    public interface RetryCallback<T> extends Callback<T> {
        @Override
        void onFailure(Call<T> call, Throwable t);

        @Override
        void onResponse(Call<T> call, Response<T> response);

        /**
         * @return <=0 不延时直接尝试下一次。 >0 指定延时多少毫秒再尝试下一次
         */
        long onRetryDelay(int retriedCount);

        void onRetryFailure(Call<T> call, Throwable t, int retriedCount);
    }

    /**
     * Returns at once; every callback runs later on an executor thread. A null call returns
     * without calling the callback.
     */
    public <T> void retryEnqueue(final Call<T> initCall, final RetryCallback<T> callback, int retryCount) {
        if (null == initCall) {
            return;
        }
        // 获取当前初始化URL
        final String initUrl = initCall.request().url().url().toString();
        // 根据当前所走的接口判断是否需要重试，以及重试类型
        final int targetMaxTryTimes;

        // 判断是否是国内地区
        if (AppUtils.isCNGame(AppUtils.getApp())) {
            // Equals max(retryCount, 4): a retryCount of 2 gives 4 tries and 6 gives 6.
            final int tryCount = retryCount >= CN_SDK_HOST_TRY_COUNT ? retryCount : CN_SDK_HOST_TRY_COUNT;
            // 如果走的是Customer的域名不做重试
            if (!StringUtil.isBlank(OnlineParams.getInstance().getCustomerUrl())
                    && initUrl.startsWith(OnlineParams.getInstance().getCustomerUrl())) {
                targetMaxTryTimes = 1;
            } else if (AppUtils.isCNSDKUrl(initUrl)) {
                if (isUseBackUpHost) {
                    // Rewrites the caller's own Request so the first attempt hits the backup host;
                    // the loop then alternates back to initUrl.
                    setHttpUrl(initCall.request(), HttpUrl.parse(AppUtils.getBackUpCNSDKUrl(initUrl)));
                }
                targetMaxTryTimes = MAX_CN_SDK_HOST_TRY_COUNT;
            } else {
                targetMaxTryTimes = tryCount;
            }
        } else {
            // Outside CN the count is used as given, so 0 or a negative value means a single
            // attempt with no retry.
            targetMaxTryTimes = retryCount;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                long delay = 0;
                int currentTryTime = 1;
                int maxTryTimes = targetMaxTryTimes;
                maxTryTimes = maxTryTimes <= 0 ? 0 : maxTryTimes;
                Call<T> call = initCall;
                Call<T> callNew;
                while (true) {
                    HttpUrl oldHttpUrl = call.request().url();
                    // Cloned before executing because a Retrofit Call can run only once. The clone
                    // is the call for the next attempt.
                    callNew = call.clone();
                    String oldUrl = oldHttpUrl.url().toString();

                    // 为下一次请求准备的实例：主域名与备用域名交替
                    if (AppUtils.isCNSDKUrl(oldUrl)) {
                        // 切换到备用域名
                        setHttpUrl(callNew.request(), HttpUrl.parse(AppUtils.getBackUpCNSDKUrl(oldUrl)));
                    } else if (AppUtils.isCNBackupSDKUrl(oldUrl)) {
                        // 转换回主域名
                        setHttpUrl(callNew.request(), HttpUrl.parse(initUrl));
                    } else {
                        // A URL that is neither CN host keeps the URL of the attempt that just
                        // ran.
                        setHttpUrl(callNew.request(), oldHttpUrl);
                    }
                    try {
                        LogUtil.d(TAG, "当前异步请求的域名为:" + oldUrl);
                        Response<T> response = call.execute();
                        if (null == response) {
                            throw new Exception("no http response");
                        }
                        // HTTP error codes become exceptions, so they take the same retry path as
                        // network failures.
                        if (!response.isSuccessful()) {
                            throw new Exception("http response error:" + response);
                        }

                        if (null != callback) {
                            callback.onResponse(call, response);
                        }
                        //成功时就不再继续了
                        return;
                    } catch (Throwable e) {
                        // With maxTryTimes 3, failures on attempts 1 and 2 are retried and a
                        // failure on attempt 3 goes to onFailure. The total number of attempts is
                        // therefore max(maxTryTimes, 1).
                        if (currentTryTime < maxTryTimes) {
                            if (null != callback) {
                                callback.onRetryFailure(call, e, currentTryTime);
                                // 国内地区不延时
                                if (AppUtils.isCNGame(AppUtils.getApp())) {
                                    // CN games never wait between attempts, whatever onRetryDelay
                                    // would return. With a null callback the delay stays 0.
                                    delay = 0;
                                } else {
                                    delay = callback.onRetryDelay(currentTryTime);
                                }
                            }
                            if (delay < 0) {
                                delay = 0;
                            }
                            // 每次重试后尝试次数加一
                            currentTryTime++;
                            if (delay > 0) {
                                // Blocks only this pool thread, not the thread that called
                                // retryEnqueue.
                                SystemClock.sleep(delay);
                            }
                        } else {
                            if (null != callback) {
                                callback.onFailure(call, e);
                            }
                            return;
                        }
                    }
                    //重新创建新的实例以便下次请求
                    call = callNew;
                }
            }
        });
    }

    /**
     * 设置是否使用备用域名
     *
     * @param useBackUpHost true使用， false不使用
     */
    public void setUseBackUpHost(boolean useBackUpHost) {
        isUseBackUpHost = useBackUpHost;
    }

    /**
     * @see SDKRetrofitHelper#retryEnqueue(Call, RetryCallback, int)
     */
    public <T> void syncEnqueue(final Call<T> call, final Callback<T> callback) {
        // Runs on the caller's thread and blocks it until the final callback. With retryCount 0, a
        // non-CN call gets one attempt while CN calls still get at least four.
        syncEnqueue(call, new RetryCallback<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(call, response);
            }

            @Override
            public long onRetryDelay(int retriedCount) {
                return 5000L;
            }

            @Override
            public void onRetryFailure(Call<T> call, Throwable t, int retriedCount) {

            }
        }, 0);
    }

    /**
     * Same budget rules as retryEnqueue, but every attempt and sleep runs on the calling thread.
     * On Android's main thread, execute throws NetworkOnMainThreadException, which is caught as a
     * failed attempt. A null call throws here rather than returning.
     */
    public <T> void syncEnqueue(Call<T> call, final RetryCallback<T> callback, int retryCount) {
        // 获取当前初始化URL
        String initUrl = call.request().url().url().toString();
        final int targetMaxTryTimes;
        // 判断是否是国内地区
        if (AppUtils.isCNGame(AppUtils.getApp())) {
            final int tryCount = retryCount >= CN_SDK_HOST_TRY_COUNT ? retryCount : CN_SDK_HOST_TRY_COUNT;
            // 如果走的是Customer的域名不做重试
            if (!StringUtil.isBlank(OnlineParams.getInstance().getCustomerUrl()) && initUrl.startsWith(OnlineParams.getInstance().getCustomerUrl())) {
                targetMaxTryTimes = 1;
            } else if (AppUtils.isCNSDKUrl(initUrl)) {
                targetMaxTryTimes = MAX_CN_SDK_HOST_TRY_COUNT;
                if (isUseBackUpHost) {
                    setHttpUrl(call.request(), HttpUrl.parse(AppUtils.getBackUpCNSDKUrl(initUrl)));
                }
            } else {
                targetMaxTryTimes = tryCount;
            }
        } else {
            // No clamp is needed: when targetMaxTryTimes is zero or negative, currentTryTime 1 is
            // never below it, so one attempt is made.
            targetMaxTryTimes = retryCount;
        }

        long delay = 0;
        int currentTryTime = 1;
        for (; ; ) {
            boolean shouldRetry = false;
            try {
                LogUtil.d(TAG, "当前同步请求的域名为:" + call.request().url().url().toString());
                Response<T> response = call.execute();
                if (null == response) {
                    throw new Exception("no http response");
                }
                if (!response.isSuccessful()) {
                    throw new Exception("http response error:" + response);
                }
                if (null != callback) {
                    callback.onResponse(call, response);
                }
                return;
            } catch (Throwable e) {
                if (currentTryTime < targetMaxTryTimes) {
                    shouldRetry = true;
                }
                if (shouldRetry) {
                    if (null != callback) {
                        callback.onRetryFailure(call, e, currentTryTime);
                        // 国内地区不延时
                        if (AppUtils.isCNGame(AppUtils.getApp())) {
                            delay = 0;
                        } else {
                            delay = callback.onRetryDelay(currentTryTime);
                        }
                    }
                    // Only positive delays sleep, so a negative onRetryDelay value means an
                    // immediate retry.
                    if (delay > 0) {
                        SystemClock.sleep(delay);
                    }
                    // 每次重试后尝试次数加一
                    currentTryTime++;
                    HttpUrl httpUrl = call.request().url();
                    String oldUrl = httpUrl.url().toString();
                    // Unlike the async path, the clone is made after the failure, and the next
                    // host is worked out from the URL that just failed.
                    Call<T> newCall = call.clone();
                    if (AppUtils.isCNSDKUrl(oldUrl)) {
                        // 判断当前是否是主域名，转换为备用域名
                        setHttpUrl(newCall.request(), HttpUrl.parse(AppUtils.getBackUpCNSDKUrl(oldUrl)));
                    } else if (AppUtils.isCNBackupSDKUrl(oldUrl)) {
                        // 判断当前是否是备用域名，转换回主域名
                        setHttpUrl(newCall.request(), HttpUrl.parse(initUrl));
                    } else {
                        setHttpUrl(newCall.request(), httpUrl);
                    }
                    call = newCall;
                } else {
                    if (null != callback) {
                        callback.onFailure(call, e);
                    }
                    return;
                }
            }
        }
    }

    /**
     * OkHttp's Request is immutable. A Call builds its Request once (on request()) and sends that
     * same one on execute(), so setting the Request's url field sends the call to the given host.
     */
    private static void setHttpUrl(Request request, HttpUrl url) {
        try {
            // Looks up the "url" field declared on okhttp3.Request. If it is missing or can't be
            // set, the error is only logged and the request keeps its old URL, so the retry
            // reaches the same host again.
            Field field = Request.class.getDeclaredField("url");
            field.setAccessible(true);
            field.set(request, url);
        } catch (Exception e) {
            LogUtil.e(TAG, "setHttpUrl error:" + e);
        }
    }

    private static class Instance {
        /**
         * The holder class creates the single instance, along with its prestarted threads, on the
         * first getInstance call.
         */
        private static final SDKRetrofitHelper instance = new SDKRetrofitHelper();
    }
}
