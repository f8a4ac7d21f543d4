/*
 * Asks the server to move the account's bound phone number from an old number to a new one, once
 * SDK init has finished. onSdkinitFinish builds a relinkMobile request carrying both verification
 * codes, both numbers and an id card value. It signs the serialized body through HeaderManager and
 * sends it with retries. The result comes back as "success" or as an error in the client or the
 * server domain.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ChangeBindPhoneInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.APIRequest;

import org.json.JSONObject;

public class CmdChangeBindPhone extends SdkinitDependentTask<ChangeBindPhoneInfo, String> {

    @Override
    protected boolean onSdkinitError(ChangeBindPhoneInfo information, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(ChangeBindPhoneInfo information, final CallbackHelper helper) {

        JSONObject messageObj = new JSONObject();

        // An exception while filling the JSON is ignored, and the request is still sent with
        // whatever fields were added before it.
        try {
            messageObj.put("method", "relinkMobile");
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("code1", information.getOldCode());
            paramsObj.put("code2", information.getNewCode());
            paramsObj.put("oldMobile", information.getOldMobile());
            paramsObj.put("newMobile", information.getNewMobile());
            paramsObj.put("idCard", information.getIdCard());
            messageObj.put("params", paramsObj);
        } catch (Exception e) {
        }

        String dataStr = messageObj.toString();

        // The signature is computed from the exact string that is sent as the body, so the same
        // dataStr must be used for both.
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(APIRequest.class).request(HeaderManager.getInstance().getHeaderSign(dataStr), dataStr);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable e) {

                // Transport failures, and the cases passed here from onResponse, are all reported
                // in the client domain with code -1 and the exception text.
                helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(-1).setDomainMessage("" + e.toString()).build());
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // A null response and a non-2xx status both go through onFailure, so they surface
                // as client-domain errors; only a 2xx response whose body state fails carries the
                // server's own code and message.
                if (null == response) {
                    onFailure(call, new Exception("unknow error"));
                    return;
                }
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        helper.onFinish("success");
                    } else {
                        int code = response.body().getState().getCode();
                        final String message = response.body().getState().getMsg();
                        helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(code).setDomainMessage(message).build());
                    }
                } else {
                    onFailure(call, new Exception("request error:" + response));
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int currentTime) {
            }

            @Override
            public long onRetryDelay(int currentTimes) {
                // Returns the same 5000 for every attempt, with no growth between retries.
                return 5000;
            }

        }, 3);
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
