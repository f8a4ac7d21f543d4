/*
 * Uploads a game character's id, name and server details to the server as a deprecated single
 * task. onStart builds a timestamped JSON body with buildRequestBody and reports error 100002 if
 * that fails. Otherwise it posts the body with the common headers through the origin Retrofit
 * client, with retries. The result is "upload success" or an error: 100010 for a transport
 * failure, 100009 for a non-2xx status and 100008 for a failing server state.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CharacterInfoUploadRequest;
import com.branelin.sdk.task.SingleTask;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class CmdCharacterInfoUpload extends SingleTask<CharacterStartInfo, String> {
    /**
     * Nests the four character fields under characterInfo, adds a seconds timestamp beside it, and
     * passes the outer object to WebUtil.encryptSHA256 before serializing. A JSONException is
     * printed and turns into a null return. The parameter named uid is written under serverId, and
     * onStart passes the server id into it.
     */
    private String buildRequestBody(String characterId, String characterName, String uid, String serverName) {
        try {
            JSONObject characterInfoJsonObject = new JSONObject();
            characterInfoJsonObject.put("characterId", characterId);
            characterInfoJsonObject.put("characterName", characterName);
            characterInfoJsonObject.put("serverId", uid);
            characterInfoJsonObject.put("serverName", serverName);

            JSONObject dataJsonObject = new JSONObject();
            dataJsonObject.put("characterInfo", characterInfoJsonObject);
            dataJsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(dataJsonObject);
            return dataJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onStart(CharacterStartInfo information, final CallbackHelper callbackHelper) {
        final String requestBody = buildRequestBody(information.getCharacterId(), information.getCharacterName(), information.getServerId(), information.getServerName());
        // A null body from buildRequestBody is caught here and ends the task with 100002 before
        // any network call.
        if (StringUtil.isBlank(requestBody)) {
            callbackHelper.onError(new BranelinSDKError.Builder(100002)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .setClientMessage("character info create fail").build());
            return;
        }

        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(CharacterInfoUploadRequest.class).upload(HeaderManager.getInstance().getHeadersMap(), requestBody);

        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable e) {
                callbackHelper.onError(new BranelinSDKError.Builder(100010)
                        .setClientMessage("CmdCharacterInfoUploadNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKServer").build());
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {

                // The body state is checked only for a 2xx response; otherwise the HTTP code and
                // the body's toString, or an empty string, go into the error.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        callbackHelper.onFinish("upload success");
                    } else {
                        callbackHelper.onError(new BranelinSDKError.Builder(100008)
                                .setClientMessage("CmdCharacterInfoUploadNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                } else {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("CmdCharacterInfoUploadNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(response.body() != null ? response.body().toString() : "")
                            .setErrorDomain("SDKErrorDomainSDKServer").build());
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int currentTime) {

            }

            @Override
            public long onRetryDelay(int currentTimes) {
                // A shorter delay than in the other tasks, the same for every attempt.
                return 2000;
            }

        }, 1);
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
