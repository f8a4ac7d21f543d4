/*
 * Sends a redeem code to the SDK server and hands the decrypted result to a listener.
 * getQuestParam builds the request body from the code and a timestamp in seconds, then passes it
 * through WebUtil.encryptSHA256. getRedeem posts that body with the shared header map through the
 * retrying helper. The callback parses the server's data string as JSON, decrypts its inner "data"
 * value and reports it through onSuccessful; failures arrive through onFailed with code 100008,
 * 100009 or 100010. Both listener methods are invoked through ThreadUtil.runOnMainThread, and the
 * single instance keeps no state between calls.
 */
package com.branelin.sdk.redeem;

import com.IPublic;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.RedeemRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemManager implements IPublic {
    /**
     * The JVM initialises the Instance holder class only once, on its first use, so this lazy
     * singleton needs no locking.
     */
    public static RedeemManager getInstance(){
        return RedeemManager.Instance.instance;
    }

    /**
     * Result callbacks for getRedeem. Nothing is reported when the listener passed in is null.
     */
    public interface RedeemListener extends IPublic{
        void onSuccessful(String data);
        void onFailed(BranelinSDKError error);
    }

    private RedeemManager() {

    }

    /**
     * Holder class whose static field is created the first time getInstance reads it.
     */
    static class Instance {
        static RedeemManager instance = new RedeemManager();
    }

    /**
     * Builds {"code": code, "timestamp": seconds} and passes the same object to
     * WebUtil.encryptSHA256. That call's return value is not kept, so anything it contributes must
     * land in this object.
     */
    private JSONObject getQuestParam(String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Integer division drops the milliseconds, so 1234567 ms becomes 1234 s.
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebUtil.encryptSHA256(jsonObject);
        return jsonObject;
    }

    /**
     * This is the shared failure path for transport errors, unparseable data and decryption
     * errors. It wraps the throwable in error 100010 with the server error domain and posts it to
     * the main thread.
     */
    private static void notifyFailed(final RedeemListener listener, final Throwable t) {
        if (listener != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("onLineParamNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            });
        }
    }

    /**
     * Returns as soon as the call is enqueued, and the result arrives later through the listener.
     * The retry helper receives a fixed 5000 ms delay and the trailing 3 as its retry setting.
     */
    public void getRedeem(String code, final RedeemListener listener) {
        JSONObject networkParam = getQuestParam(code);
        LogUtil.d("RedeemManager getRedeem request param:" + networkParam);
        // Uses the origin Retrofit instance, with the common headers and the body sent as a JSON
        // string.
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(RedeemRequest.class)
                .redeem(HeaderManager.getInstance().getHeadersMap(), networkParam.toString());
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(final Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
                // There are three outcomes. A 2xx response with a success state goes on to
                // decryption. A 2xx response with any other state gives 100008 with the server's
                // code and message. A non-2xx response gives 100009 with the HTTP status.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        //请求成功
                        String result = response.body().getData();
                        LogUtil.d("RedeemManager getRedeem result:" + result);
                        //解密data
                        JSONObject resultJson = new JSONObject();
                        try {
                            // The server's data field is itself a JSON document. If it cannot be
                            // parsed, the failure is reported and the method returns, so
                            // onSuccessful never receives raw text.
                            resultJson = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            notifyFailed(listener, e);
                            return;
                        }
                        // The encrypted payload sits under an inner "data" key. optString does not
                        // throw when the key is missing, so the decrypt step decides what happens
                        // next.
                        String getData = resultJson.optString("data");
                        try {
                            // Any exception from decryption is reported through notifyFailed and
                            // ends the callback, so the listener never sees undecrypted data.
                            getData = AESUtil.decryptAesEcbP5_128_Base64("YOUR_AES_KEY_16B", getData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyFailed(listener, e);
                            return;
                        }
                        LogUtil.d("RedeemManager getData:" + getData);
                        if (listener != null) {
                            // Copied into a final local because the anonymous Runnable cannot
                            // capture getData, which was reassigned above.
                            final String resultData = getData;
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccessful(resultData);
                                }
                            });
                        }
                    } else {
                        //请求异常
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailed(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("onLineParamNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            });
                        }
                    }
                } else {
                    //请求失败
                    if (listener != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Retrofit leaves body() null on a non-2xx response, so this
                                // message is normally empty and the HTTP status carries the
                                // detail.
                                listener.onFailed(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("onLineParamNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, final Throwable t) {
                // Failures reported by the helper take the same route as parse and decrypt errors,
                // as code 100010.
                notifyFailed(listener, t);
            }

            @Override
            public long onRetryDelay(int retryTimes) {
                // The wait is a fixed 5 seconds whatever the retry count.
                return 5000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {

            }
        }, 3);
    }
}
