package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FetchInviteBonusListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the invite bonuses the logged-in player can accept. The reply's data is
 * {"list": [{inviteId, pkey}, ...]}; each entry is one BranelinSDKInviteBonusData, whose two values
 * CmdAcceptInviteBonus takes back.
 */
public class CmdFetchInviteBonusList {

    public void fetch(final InviteBonusListCallback callback) {
        String requestBody;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(jsonObject);
            requestBody = jsonObject.toString();
        } catch (Exception e) {
            callback.onFail(BranelinSDKError.newBuilder(105005)
                    .setClientMessage("fetchInviteBonusListParamsNetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }

        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getOriginRetrofit().create(
                FetchInviteBonusListRequest.class).fetchInviteBonusList(HeaderManager.getInstance().getHeadersMap(), requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("fetchInviteBonusListNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(response.body() == null ? "" : response.body().toString())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                if (!SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    callback.onFail(BranelinSDKError.newBuilder(100008)
                            .setClientMessage("fetchInviteBonusListNetworkError")
                            .setDomainCode(response.body().getState().getCode())
                            .setDomainMessage(response.body().getState().getMsg())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                List<BranelinSDKInviteBonusData> dataList = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(response.body().getData()).getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        dataList.add(new BranelinSDKInviteBonusData(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    callback.onFail(BranelinSDKError.newBuilder(100008)
                            .setClientMessage("fetchInviteBonusListParamsParseError")
                            .setException(e)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                callback.onSuccess(dataList);
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                callback.onFail(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("fetchInviteBonusListNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int index) {
            }

            @Override
            public long onRetryDelay(int index) {
                return 2000;
            }
        }, 3);
    }

    /**
     * Both methods run on whichever thread delivers the result.
     */
    public interface InviteBonusListCallback {
        void onSuccess(List<BranelinSDKInviteBonusData> dataList);

        void onFail(BranelinSDKError branelinSDKError);
    }
}
