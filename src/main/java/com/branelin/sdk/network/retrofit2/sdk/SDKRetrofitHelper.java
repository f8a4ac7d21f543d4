/*
 * Process-wide helper that holds a shared map of header names to values and runs Retrofit calls
 * with retries. Callers add or remove headers through the singleton and read the live map back.
 * retryEnqueue runs a call synchronously on a new background thread and reports to a RetryCallback
 * after each failed attempt and once at the end.
 */
package com.branelin.sdk.network.retrofit2.sdk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class SDKRetrofitHelper {
    /**
     * Blank keys and values never enter this map. getGlobalHeader hands out the map itself, so
     * edits made through it change the stored headers.
     */
    private Map<String, String> globalHeaders = new HashMap<>();

    private boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static SDKRetrofitHelper getInstance() {
        return Instance.instance;
    }

    private SDKRetrofitHelper() {
    }

    /**
     * A code of 0 counts as success; a null state, or one still holding the default code -1, does
     * not.
     */
    public static boolean isSucceedState(SDKServerResponeState state) {
        if (state == null) return false;
        return state.getCode() == 0;
    }

    public SDKRetrofitHelper addGlobalHeader(String key, String value) {
        if (!isBlank(key) && !isBlank(value)) {
            globalHeaders.put(key, value);
        }

        return SDKRetrofitHelper.this;
    }

    public Map<String, String> getGlobalHeader() {
        return globalHeaders;
    }

    public SDKRetrofitHelper removeGlobalHeader(String key) {
        if (!isBlank(key)) {
            globalHeaders.remove(key);
        }

        return SDKRetrofitHelper.this;
    }

    /**
     * onRetryFailure and onRetryDelay run after each failed attempt that will be retried.
     * onResponse or onFailure then ends the sequence, and all of them run on the background
     * thread.
     */
    public interface RetryCallback<T> extends Callback<T> {
        void onRetryFailure(Call<T> call, Throwable t, int retryCount);

        long onRetryDelay(int retryCount);
    }

    public <T> void retryEnqueue(Call<T> call, RetryCallback<T> retryCallback, int minRetryCount) {
        if (call == null) return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The argument is the total number of attempts, not the number of extra retries.
                // With 3, attempts 1 and 2 fail into onRetryFailure and attempt 3 fails into
                // onFailure; 0 or 1 gives a single attempt.
                final int maxRetryCount = minRetryCount > 0 ? minRetryCount : 0;
                int retryCount = 1;

                long delay = 0L;
                Call<T> calltmp = call;
                Call<T> newcall = null;

                do {
                    // The clone is taken before execute because a Retrofit Call can run only once,
                    // and the clone becomes the next attempt.
                    newcall = calltmp.clone();
                    Response<T> response = null;

                    try {
                        response = calltmp.execute();
                    } catch (Throwable t) {
                        if (retryCount >= maxRetryCount) {
                            if (retryCallback != null) {
                                retryCallback.onFailure(calltmp, t);
                            }
                            return;
                        }

                        if (retryCallback != null) {
                            retryCallback.onRetryFailure(calltmp, t, retryCount);
                            delay = retryCallback.onRetryDelay(retryCount);
                        }
                        // Negative delays become zero. With no callback the delay stays 0, so the
                        // next attempt starts at once.
                        if (delay < 0) {
                            delay = 0L;
                        }

                        calltmp = newcall;
                        ++retryCount;
                        try {
                            Thread.sleep(delay);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }


                    if (response != null) {
                        if (retryCallback != null) {
                            retryCallback.onResponse(calltmp, response);
                        }
                        return;
                    }
                } while (true);
            }
        }).start();
    }

    private static class Instance {
        private static SDKRetrofitHelper instance = new SDKRetrofitHelper();
    }
}
