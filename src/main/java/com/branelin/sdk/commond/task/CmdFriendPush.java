/*
 * Sends a push with a title and content to a list of user ids through the origin service, and
 * returns the server's push id to a BranelinCoreCallback. friendPush builds the body with
 * getRequestBodyString and derives the header sign from that same body string. It then queues the
 * call on SDKRetrofitHelper with a retry delay of 2000 and a trailing count of 3. Failing server
 * states and HTTP failures go to the callback in the server domain; build and transport failures
 * go in the client domain.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FriendPushRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友推送
 */
public class CmdFriendPush {
    /**
     * The body is only built when a callback is given. With a callback, an empty body or an
     * exception while building is reported as domain code 100002, and no request goes out.
     */
    public void friendPush(List<String> uids, String title, String content, final BranelinCoreCallback<String> branelinCallback){
        String requestBody = null;
        if (branelinCallback != null) {
            try {
                requestBody = getRequestBodyString(uids,title,content);
                if (TextUtils.isEmpty(requestBody)) {
                    branelinCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(100002)
                            .setDomainMessage("requestBody is null")
                            .build());
                    return;
                }
            } catch (Exception e) {
                branelinCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(100002)
                        .setDomainMessage(e.toString())
                        .build());
                return;
            }
        }
        SDKRetrofitHelper.getInstance()
                .retryEnqueue(SdkUrlManager.getOriginRetrofit().create(FriendPushRequest.class)
                        .friendPush(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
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
                                String pushId = null;
                                // A data field that is not valid JSON is swallowed here: success
                                // is still reported, with pushId left null. A JSON object without
                                // "pushId" gives an empty string.
                                try {
                                    JSONObject obj = new JSONObject(response.body().getData());
                                    pushId = obj.optString("pushId");
                                } catch (JSONException e) {
                                }
                                if (branelinCallback != null) {
                                    branelinCallback.success(pushId);
                                }
                            } else {
                                // A successful HTTP reply with a failing state passes the server's
                                // own code and message on unchanged.
                                if (branelinCallback != null) {
                                    branelinCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .build());
                                }
                            }
                        } else {
                            // Non-2xx replies carry the HTTP status as the domain code, and an
                            // empty string when there is no body.
                            if (branelinCallback != null){
                                branelinCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        if (branelinCallback != null) {
                            branelinCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                                    .setDomainCode(100010)
                                    .setDomainMessage(t.toString())
                                    .build());
                        }
                    }
                }, 3);
    }

    /**
     * Puts the title, the content and the uids as a JSON array in list order. Duplicates are kept,
     * and an empty list gives an empty array. A null list throws in the loop, which friendPush
     * reports as 100002. The object goes through WebUtil.encryptMD5WithNetworkHeaderWithOutSign
     * before it is serialized, so whatever that call changes is in the returned string.
     */
    public String getRequestBodyString(List<String> uids, String title, String content) throws Exception {
        JSONObject requestJson = new JSONObject();
        requestJson.put("title", title);
        requestJson.put("content", content);
        JSONArray uidsArray =new JSONArray();
        for(String uid :uids){
            uidsArray.put(uid);
        }
        requestJson.put("uids",uidsArray);
        WebUtil.encryptMD5WithNetworkHeaderWithOutSign(requestJson);
        return requestJson.toString();
    }
}
