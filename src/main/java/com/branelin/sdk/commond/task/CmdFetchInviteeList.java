package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FetchInviteeListRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the game account ids the signed-in account has invited (reply data "invitees"), with the
 * same errors as CmdCreateInviteCode.
 */
public class CmdFetchInviteeList extends SdkinitDependentSingleTask<BaseTaskStartInfo, List<String>> {
    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info, final BaseTask<BaseTaskStartInfo, List<String>>.CallbackHelper callbackHelper) {
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager
                .getAccountRetrofit().create(FetchInviteeListRequest.class)
                .fetchInviteeList(HeaderManager.getInstance().getHeadersMap()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryCount) {
                return 5000L;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                callbackHelper.onError(BranelinSDKError.newBuilder(100010).setClientMessage("fetchInviteeListNetworkError").setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        try {
                            JSONArray invitees = new JSONObject(response.body().getData()).getJSONArray("invitees");
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < invitees.length(); i++) {
                                list.add(invitees.getString(i));
                            }
                            callbackHelper.onFinish(list);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callbackHelper.onError(BranelinSDKError.newBuilder(100008).setClientMessage("fetchInviteeListParamsParseError").setException(e).setErrorDomain("SDKErrorDomainSDKServer").build());
                        }
                    } else {
                        callbackHelper.onError(BranelinSDKError.newBuilder(100008).setClientMessage("fetchInviteeListNetworkError").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                } else {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100009).setClientMessage("fetchInviteeListNetworkError").setDomainCode(response.code()).setDomainMessage(response.body() == null ? "" : response.body().toString()).setErrorDomain("SDKErrorDomainSDKServer").build());
                }
            }
        }, 1);
    }

    @Override
    public String getTaskName() {
        return "CmdFetchInviteeList";
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo info, BranelinSDKError error) {
        return false;
    }
}
