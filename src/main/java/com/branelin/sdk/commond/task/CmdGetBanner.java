/*
 * Asks the origin service whether a banner should be shown for a character, and finishes the task
 * with that boolean. As a SingleTask, onStart receives the character info and a CallbackHelper. It
 * builds the body from that info plus locally stored play data, then queues the call through
 * SDKRetrofitHelper with a retry delay of 2000 and a trailing count of 3. Each branch of the
 * response and failure handlers ends the task through helper.onFinish with the "show" flag, or
 * through helper.onError.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetBannerRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;

import org.json.JSONObject;

/**
 * 获取banner展示情况
 */
public class CmdGetBanner extends SingleTask<CharacterStartInfo, Boolean>  {
    /**
     * The nested character object combines fields from CharacterStartInfo with JMData's current
     * online time and the stored "user_total_login_count" preference, which reads as 0 if it was
     * never saved. The scene and a timestamp in whole seconds go at the top level.
     * WebUtil.encryptMD5WithNetworkHeader works on the object before it is serialized, so its
     * changes are in the returned string.
     */
    private String buildBannerRequestBody(CharacterStartInfo info) throws Exception{
        JSONObject requestJson = new JSONObject();
        JSONObject characterJson=new JSONObject();
        characterJson.put("character_id", info.getCharacterId());
        characterJson.put("server_id", info.getServerId());
        characterJson.put("level", info.getCharacterLevel());
        characterJson.put("duration", JMData.getOnlineTime());
        characterJson.put("days", PreferencesUtil.getInt(ApplicationContextHolder.get(), "user_total_login_count", 0));
        requestJson.put("characterInfo",characterJson);
        requestJson.put("cpScene",info.getCpScene());
        requestJson.put("timestamp",System.currentTimeMillis()/1000);
        WebUtil.encryptMD5WithNetworkHeader(requestJson);
        return requestJson.toString();

    }
    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected void onStart(CharacterStartInfo startParams, final BaseTask<CharacterStartInfo, Boolean>.CallbackHelper helper) {
        String requestBody = null;
        try {
            requestBody = buildBannerRequestBody(startParams);
            // Building yields either a string or an exception. Both the empty and the exception
            // paths end the task with domain code 100002 before any request is made.
            if (TextUtils.isEmpty(requestBody)){
                helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(100002)
                        .setDomainMessage("requestBody is null")
                        .build());
                return;
            }
        } catch (Exception e){
            helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                    .setDomainCode(100002)
                    .setDomainMessage(e.toString())
                    .build());
            return;
        }
        SDKRetrofitHelper.getInstance()
                .retryEnqueue(SdkUrlManager.getOriginRetrofit().create(GetBannerRequest.class)
                        .getBanner(HeaderManager.getInstance().getHeaderSign(requestBody),requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 2000;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                // The raw data is logged before parsing, so a reply that fails
                                // below can still be inspected in the log.
                                LogUtil.i("GetBannerRequest data:"+response.body().getData());
                                try {
                                    JSONObject json = new JSONObject(response.body().getData());
                                    // getBoolean requires the "show" key. A missing key, a value
                                    // that cannot be read as a boolean, unparseable data, or an
                                    // exception from onFinish all land in the catch and become
                                    // code 100011.
                                    boolean showResult = json.getBoolean("show");
                                    helper.onFinish(showResult);
                                }
                                catch (Exception e) {
                                    helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                            .setDomainCode(100011)
                                            .setDomainMessage("repose data is error")
                                            .build());

                                }

                            } else {
                                // A successful HTTP reply with a failing state passes the server's
                                // code and message on.
                                helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .build());
                            }
                        } else {
                            // Non-2xx replies carry the HTTP status as the domain code, and an
                            // empty string when there is no body.
                            helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                    .setDomainCode(response.code())
                                    .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                    .build());
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                                .setDomainCode(100010)
                                .setDomainMessage(t.toString())
                                .build());
                    }
                }, 3);
    }
}
