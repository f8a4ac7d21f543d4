/*
 * Requests a web login link for a game character as a single task. onStart builds the request from
 * a CharacterStartInfo, and each response ends in helper.onFinish with a parsed
 * GetWebLoginLinkFinishMessage or in helper.onError. The body combines character fields, an online
 * duration, a stored login-day count, cpScene and a seconds timestamp. It is passed through
 * WebUtil.encryptMD5WithNetworkHeader, and a header sign is computed over the final string. Body
 * and network failures go to a client error domain; bad HTTP status, failed server state and
 * unreadable data go to a server domain.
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
import com.branelin.sdk.commond.Info.GetWebLoginLinkFinishMessage;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetWebLoginLinkRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;

import org.json.JSONObject;

/**
 * 获取WebLoginLink的网络请求
 */

public class CmdGetWebLoginLink extends SingleTask<CharacterStartInfo, GetWebLoginLinkFinishMessage> {
    /**
     * Character fields nest under characterInfo while cpScene and timestamp sit at the top level;
     * days is read from user_total_login_count with 0 passed as the default.
     */
    private String buildRequestBody(CharacterStartInfo info) throws Exception {
        JSONObject characterInfo = new JSONObject();
        JSONObject body = new JSONObject();
        characterInfo.put("character_id", info.getCharacterId());
        characterInfo.put("server_id", info.getServerId());
        characterInfo.put("level", info.getCharacterLevel());
        characterInfo.put("duration", JMData.getOnlineTime());
        characterInfo.put("days", PreferencesUtil.getInt(ApplicationContextHolder.get(), "user_total_login_count", 0));
        body.put("characterInfo", characterInfo);
        body.put("cpScene", info.getCpScene());
        body.put("timestamp", System.currentTimeMillis() / 1000);
        // Runs after every field is put and before toString, so anything it adds to body is part
        // of the returned string.
        WebUtil.encryptMD5WithNetworkHeader(body);
        return body.toString();
    }

    @Override
    public String getTaskName() {
        return null;
    }


    @Override
    protected void onStart(CharacterStartInfo characterStartInfo,
            final BaseTask<CharacterStartInfo, GetWebLoginLinkFinishMessage>.CallbackHelper helper) {
        String requestBody = null;
        try {
            requestBody = buildRequestBody(characterStartInfo);

            // An empty body or any exception from buildRequestBody ends the task with client error
            // 100002 before any request is made; the exception case carries its toString as the
            // message.
            if (TextUtils.isEmpty(requestBody)) {
                helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(100002).setDomainMessage("requestBody is null").build());
                return;
            }

        } catch (Exception e) {
            helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(100002).setDomainMessage(e.toString()).build());
            return;
        }

        // Uses the origin Retrofit and a header sign computed over the same requestBody string
        // that is sent.
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(GetWebLoginLinkRequest.class).
                getWebLoginLink(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(call,
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {

                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                LogUtil.i("CmdGetWebLoginLink data:" + response.body().getData());
                                try {
                                    // helper.onFinish sits inside the try, so an exception thrown
                                    // from it is reported as 100011 just as a parse failure is.
                                    GetWebLoginLinkFinishMessage message = GetWebLoginLinkFinishMessage.parseInfo(response.body().getData());
                                    helper.onFinish(message);

                                } catch (Exception e) {
                                    helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(100011).setDomainMessage("repose data is error").build());
                                }

                            } else {
                                // Server state failures keep the server's code and message in the
                                // server domain, while non-2xx replies below use the HTTP status.
                                helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).build());
                            }
                        } else {
                            helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(response.code()).setDomainMessage(response.body() == null ? "" : response.body().toString()).build());
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable e) {
                        // Network failures from the helper become client error 100010 with the
                        // Throwable's text.
                        helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(100010).setDomainMessage(e.toString()).build());
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int countDown) {

                    }

                    @Override
                    public long onRetryDelay(int countDown) {
                        // Returns 2000 for every countDown; the 3 below goes to the helper with
                        // this callback.
                        return 2000;
                    }

                }, 3);

    }
}
