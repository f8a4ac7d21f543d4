/*
 * Fetches the online configuration from the config server and applies it. getNetworkParam collects
 * device, SDK, package and publish info plus a timestamp in seconds into one body and passes it
 * through WebUtil.encryptSHA256. getOnlineConfig posts that body through the retrying helper. On a
 * good response the data string is parsed, its timestamp is stored, OnlineParams parses it, it is
 * saved to a per-game file, the boot-elapsed time is recorded, and the listener receives the raw
 * string. The first 2xx response also decides whether the helper prefers the backup host, and the
 * listener is invoked directly on the helper's callback thread.
 */
package com.branelin.sdk.service;

import android.content.Context;
import android.os.SystemClock;

import com.IPublic;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.FileUtils;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.config.DeviceConfigManager;
import com.branelin.sdk.config.GameConfigManager;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.OnlineParamRequest;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于初始化各种配置信息
 */
public class InitConfigManager implements IPublic {
    private static final String TAG = "InitConfigManager";
    private static final InitConfigManager instance = new InitConfigManager();
    /**
     * One-shot flag, cleared on the first 2xx response even if the server state then fails, so
     * only that response can switch the helper to the backup host.
     */
    private boolean isFirstGetConfig = true;

    private InitConfigManager() {

    }

    public static InitConfigManager getInstance() {
        return instance;
    }

    /**
     * Returns null only when the context is null, and getOnlineConfig turns that into client error
     * 10022.
     */
    private JSONObject getNetworkParam(Context context) {
        if (context == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Each section has its own try, so a JSONException in one section still leaves the
            // other keys in the body.
            jsonObject.put("device_info", DeviceConfigManager.getInstance().getCommonDeviceInfoParamJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("sdk_info", SubSDKConfigManager.getInstance().getSdkInfoParamJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("package_info", GameConfigManager.getInstance().getPackageInfoJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("pub_info", SubSDKConfigManager.getInstance().getPublishInfoJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after all five keys are set.
        WebUtil.encryptSHA256(jsonObject);

        return jsonObject;
    }

    /**
     * 配置文件获取完成后存入到本地的json文件
     */
    private void saveOnlineParamToFile(Context context, String mOnlineParams) {
        // The file name is the MD5 of the game id joined with "_online_param", plus ".json", in
        // the app's internal files directory; for game id 42 that is MD5("42_online_param").json.
        // The same game always maps to the same file, so each save replaces the last one.
        String idMD5String = MD5Util.getMD5String(BranelinSDKCore.getInstance().getGameId(context) + "_online_param");
        File jsonFile = new File(context.getFilesDir() + File.separator
                + idMD5String + ".json");
        try {
            // An IOException here is swallowed. A failed save does not stop the success callback.
            FileUtils.writeString2File(jsonFile, mOnlineParams);
        } catch (IOException e) {
        }
    }

    /**
     * Both methods are called on the thread that delivers the helper's callbacks; nothing posts
     * them to the main thread.
     */
    public interface OnGetOnlineConfigListener {
        void onGetConfigSuccess(String configResponse);

        void onGetConfigFailed(BranelinSDKError error);
    }

    /**
     * Asynchronous except when the context is null. In that case onGetConfigFailed is called
     * before this method returns and no request is sent.
     */
    public void getOnlineConfig(final Context context, final OnGetOnlineConfigListener callback) {
        //请求网络获取在线参数
        JSONObject networkParam = getNetworkParam(context);
        if (networkParam == null) {
            if (callback != null) {
                callback.onGetConfigFailed(BranelinSDKError
                        .newBuilder(10022)
                        .setClientMessage("getNetworkParamError")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
        } else {
            // Goes through the config Retrofit instance, not the origin one that RedeemManager
            // uses.
            Call<SDKServerResponse> call = SdkUrlManager.getConfigRetrofit().create(OnlineParamRequest.class)
                    .getOnlineParam(HeaderManager.getInstance().getHeadersMap(), networkParam.toString());
            SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper
                    .RetryCallback<SDKServerResponse>() {
                @Override
                public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                    if (response.isSuccessful()){
                        // The full URL of the request that succeeded shows which host served it.
                        String urlString = call.request().url().url().toString();
                        LogUtil.d(TAG,"请求成功，当前请求的url为:"+urlString);
                        if (isFirstGetConfig) {
                            isFirstGetConfig = false;
                            // If the first 2xx response came from the CN backup URL, the helper is
                            // told to use the backup host from then on.
                            if (AppUtils.isCNBackupSDKUrl(urlString)) {
                                LogUtil.d(TAG,"设置备份域名优先");
                                SDKRetrofitHelper.getInstance().setUseBackUpHost(true);
                            }
                        }
                        // The HTTP status and the server's own state are separate checks, and a
                        // 2xx response can still carry a failed state.
                        if (SDKRetrofitHelper.isSucceedState(response.body().getState())){
                            final String configResponse = response.body().getData();
                            try {
                                JSONObject jsonObject = new JSONObject(configResponse);
                                // The timestamp is stored as a string, and only when the key is
                                // present.
                                if (jsonObject.has("timestamp")){
                                    BranelinSDKCore.getInstance().setTimestamp(jsonObject.optString("timestamp"));
                                }
                                try {
                                    // Parse errors inside OnlineParams are ignored, so the file is
                                    // still saved and success is still reported. Only a data
                                    // string that is not valid JSON fails, as 100008.
                                    OnlineParams.getInstance().parseJsonInfo(jsonObject);
                                } catch (JSONException e) {
                                }
                                // The original string is saved as received, not re-serialised from
                                // the parsed object.
                                saveOnlineParamToFile(context, configResponse);
                            } catch (JSONException e) {
                                if (callback != null) {
                                    callback.onGetConfigFailed(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("onLineParamNetworkError")
                                            .setException(e)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                                // Returning here skips the boot-time record and the success
                                // callback.
                                return;
                            }
                            // Recorded as SystemClock.elapsedRealtime, in milliseconds since boot
                            // including deep sleep, and only after the data has parsed.
                            BranelinSDKCore.getInstance().setDeviceBootToNowTime(SystemClock.elapsedRealtime());
                            if (callback != null) {
                                callback.onGetConfigSuccess(configResponse);
                            }
                        }else {
                            if (callback != null) {
                                // Uses the same code as a parse failure, 100008, but carries the
                                // server's state code and message instead of an exception.
                                callback.onGetConfigFailed(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("onLineParamNetworkError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }else {
                        //请求失败
                        if (callback != null) {
                            // Retrofit gives a null body for non-2xx responses, so the HTTP status
                            // in the domain code is the main detail.
                            callback.onGetConfigFailed(BranelinSDKError.newBuilder(100009)
                                    .setClientMessage("onLineParamNetworkError")
                                    .setDomainCode(response.code())
                                    .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                }

                @Override
                public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                    // Logs which URL failed before reporting 100010 with the throwable.
                    LogUtil.d(TAG,"请求失败，当前请求的url为:"+call.request().url().toString());
                    t.printStackTrace();
                    //请求失败
                    if (callback != null) {
                        callback.onGetConfigFailed(BranelinSDKError.newBuilder(100010)
                                .setClientMessage("onLineParamNetworkError")
                                .setException(t)
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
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
}
