/*
 * Sends an invite-bonus acceptance to the server and reports the outcome through
 * AcceptInviteBonusCallback. accept first builds a signed JSON body from the invite id and pkey;
 * if that fails, it reports a client-side error and sends no request. Otherwise the request goes
 * out through SDKRetrofitHelper.retryEnqueue. Each kind of result maps to onSuccess or to one
 * onFail with its own error: HTTP success with a success state, HTTP success with a failing state,
 * a non-2xx status, or a transport failure.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.AcceptInviteBonusRequest;

import org.json.JSONObject;

public class CmdAcceptInviteBonus {

    /**
     * All fields must be present before WebUtil.encryptSHA256 runs, since the body string is taken
     * right after that call.
     */
    private String buildRequestBody(String inviteId, String pkey)throws Exception{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("inviteId",inviteId);
        jsonObject.put("pkey",pkey);
        // The timestamp is in whole seconds: 12345 ms since the epoch becomes 12.
        jsonObject.put("timestamp",System.currentTimeMillis() / 1000);
        // The return value is ignored, so this call affects the request only through changes it
        // makes to jsonObject.
        WebUtil.encryptSHA256(jsonObject);
        return jsonObject.toString();
    }

    public void accept(String inviteId, String pkey, final AcceptInviteBonusCallback callback) {
        String requestBody;
        try{
            requestBody = buildRequestBody(inviteId,pkey);
            // An empty body is turned into an exception so that it takes the same client-error
            // path as a build failure.
            if(TextUtils.isEmpty(requestBody))
                throw new Exception("requestBody is null");
        }catch (Exception e){
            BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(105005)
                    .setClientMessage("acceptInviteBonusParamsNetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build();
            callback.onFail(branelinSDKError);
            return;
        }

        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getOriginRetrofit().create(
                AcceptInviteBonusRequest.class).accept(HeaderManager.getInstance().getHeadersMap(),requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // isSuccessful covers HTTP 2xx only; a 2xx reply can still carry a failing server
                // state, which is checked next.
                if (response.isSuccessful()) {
                    if(SDKRetrofitHelper.isSucceedState(response.body().getState())){
                        callback.onSuccess();
                    }else{
                        BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(100008)
                                .setClientMessage("acceptInviteBonusNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build();
                        callback.onFail(branelinSDKError);
                    }
                } else {
                    // Non-2xx replies report the HTTP status as the domain code, and a null body
                    // becomes an empty domain message.
                    BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(100008)
                            .setClientMessage("acceptInviteBonusNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(response.body()==null?"":response.body().toString())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build();
                    callback.onFail(branelinSDKError);
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(100010)
                        .setClientMessage("acceptInviteBonusNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build();
                callback.onFail(branelinSDKError);
            }

            // Nothing is reported for a single retry attempt; the callback hears only through
            // onResponse and onFailure.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int index) {

            }

            @Override
            public long onRetryDelay(int index) {
                return 2000;
            }
        },3);
    }

    public interface AcceptInviteBonusCallback{
        void onSuccess();
        void onFail(BranelinSDKError branelinSDKError);
    }
}
