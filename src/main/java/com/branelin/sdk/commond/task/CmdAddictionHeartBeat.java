/*
 * Reports accumulated online time to the host from SdkUrlManager.getAddictionHost and turns the
 * reply into a BranelinSDKRealnameHeartBeat. postOnlineTime builds a signed JSON body and enqueues
 * it through SDKRetrofitHelper.retryEnqueue. On a success state, it parses total_time,
 * total_time_idcard and status from the reply data inside a Runnable posted via
 * ThreadUtil.runOnMainThread, then calls onSuccess. Every other outcome, including a parse
 * failure, becomes one onFail with its own error code and client message. A null callback skips
 * building the body and all result reporting.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.HeartBeatRequest;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;

import org.json.JSONObject;

public class CmdAddictionHeartBeat {

    /**
     * accumulate is sent as given, next to a timestamp in seconds; WebUtil.encryptSHA256 must run
     * after both are set, because the body string is read right after it.
     */
    private String buildRequestBody(long accumulate) throws Exception{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accumulate",accumulate);
        jsonObject.put("timestamp",System.currentTimeMillis() / 1000);
        WebUtil.encryptSHA256(jsonObject);
        return jsonObject.toString();
    }

    public void postOnlineTime(long accumulate, final CmdAddictionHeartBeatListener callback) {
        String requestBody;
        try{
            requestBody = null;
            // The body is built only when a callback is present; with a null callback, requestBody
            // stays null when the request is enqueued.
            if(callback != null) {
                requestBody = buildRequestBody(accumulate);
                LogUtil.d("postOnlineTime requestBody-->" + requestBody);
                if (TextUtils.isEmpty(requestBody))
                    throw new Exception("requestBody is null");
            }
        }catch (Exception e){
            BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(10064)
                    .setClientMessage("heartBeatNetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build();
            // Reachable only when callback is non-null, because the body is built only inside that
            // check.
            callback.onFail(branelinSDKError);
            return;
        }

        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getAddictionHost().create(
                HeartBeatRequest.class).heartBeat(HeaderManager.getInstance().getHeadersMap(),requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if(SDKRetrofitHelper.isSucceedState(response.body().getState())){
                        if(callback != null) {
                            // Parsing happens inside the posted Runnable, so a malformed data
                            // payload is reported from there as heartBeatParamsParseError rather
                            // than thrown into the network callback.
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        LogUtil.e("postOnlineTime response-->"+response.body().toString());


                                        JSONObject jsonObject1 = new JSONObject(response.body().getData());
                                        // optLong gives 0 when a key is missing or not a number,
                                        // so absent totals read as zero rather than failing.
                                        long total_time = jsonObject1.optLong("total_time");
                                        long total_time_idcard = jsonObject1.optLong("total_time_idcard");
                                        String status = jsonObject1.optString("status");
                                        BranelinSDKRealnameHeartBeat.Status status1 = BranelinSDKRealnameHeartBeat.Status.NORMAL;
                                        // optString yields an empty string for a missing status,
                                        // which, like any value other than ADDICTION_PREVENT,
                                        // leaves the NORMAL default: "ADDICTION_PREVENT" maps to
                                        // ADDICTION_PREVENT, while "OK" stays NORMAL.
                                        switch(status){
                                            case "ADDICTION_PREVENT": status1 = BranelinSDKRealnameHeartBeat.Status.ADDICTION_PREVENT;break;
                                            default:break;
                                        }
                                        callback.onSuccess(new BranelinSDKRealnameHeartBeat(total_time,total_time_idcard,status1));
                                    }catch (Exception e){
                                        BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("heartBeatParamsParseError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build();
                                        callback.onFail(branelinSDKError);
                                    }
                                }
                            });
                        }
                    }else{
                        // The HTTP status was a success but the server state failed, so the
                        // server's own code and message are passed through.
                        if(callback != null) {
                            BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("heartBeatNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build();
                            callback.onFail(branelinSDKError);
                        }
                    }
                } else {
                    if(callback != null) {
                        // Non-2xx replies use a different error code from the failing-state case
                        // and carry the HTTP status as the domain code.
                        BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(100009)
                                .setClientMessage("heartBeatNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body()==null?"":response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build();
                        callback.onFail(branelinSDKError);
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // Transport failures are printed and then reported with the throwable attached.
                t.printStackTrace();
                if(callback != null) {
                    BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(100010)
                            .setClientMessage("heartBeatNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build();
                    callback.onFail(branelinSDKError);
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int index) {

            }

            @Override
            public long onRetryDelay(int index) {
                return 5000;
            }
        },1);
    }

    public interface CmdAddictionHeartBeatListener{
        void onSuccess(BranelinSDKRealnameHeartBeat response);
        void onFail(BranelinSDKError branelinSDKError);
    }
}
