/*
 * Fetches IPv4 information from a URL supplied by the caller and returns it as a
 * BranelinSDKIPv4Info object. fetch builds a Retrofit service from that URL through CoreUrlManager
 * and sends the header-only request through retryEnqueue with a 2000 ms retry delay and 3 as the
 * last argument. Successful data is parsed into the info object and passed to onSuccess. Every
 * other outcome goes to onFail: 100010 for a transport failure, 100008 for a non-success state or
 * unparseable data, and 100009 for an HTTP status outside 2xx. Unlike the SDK tasks, it does not
 * wait for initialization and holds no state between calls.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.sdk.network.routers.FetchIPv4InfoRequest;

import org.json.JSONObject;

public class CmdFetchIPv4Info {


    /**
     * callback is called with no null check on every path, so it must be non-null.
     */
    public void fetch(String url, final OnFetchIPv4InfoCallback callback) {
        SDKRetrofitHelper.getInstance().retryEnqueue(CoreUrlManager.getRetrofitFromUrl(url)
                        .create(FetchIPv4InfoRequest.class)
                        .fetchIPv4Info(HeaderManager.getInstance().getHeadersMap()),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public long onRetryDelay(int retryCount) {
                        // Each retry waits 2000 ms whatever the retry count; failed retries are
                        // silent and only the final outcome reaches the callback.
                        return 2000L;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        // A transport failure carries the Throwable, so callers can inspect the
                        // underlying cause.
                        callback.onFail(BranelinSDKError.newBuilder(100010).setClientMessage("fetchIPv4NetworkError").setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()){
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())){
                                try {
                                    // Both the JSON parse and the BranelinSDKIPv4Info constructor
                                    // sit inside the try, so a failure in either becomes a parse
                                    // error rather than an uncaught exception.
                                    JSONObject data = new JSONObject(response.body().getData());
                                    callback.onSuccess(new BranelinSDKIPv4Info(data));
                                }catch (Exception e){
                                    // Parse failures share code 100008 with non-success states and
                                    // are told apart by the fetchIPv4ParamsParseError message.
                                    callback.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("fetchIPv4ParamsParseError").setException(e).setErrorDomain("SDKErrorDomainSDKServer").build());
                                }
                            } else {
                                callback.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("fetchIPv4NetworkError").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        } else {
                            // The HTTP status becomes the domain code; the message is empty when
                            // there is no body.
                            callback.onFail(BranelinSDKError.newBuilder(100009).setClientMessage("fetchIPv4NetworkError").setDomainCode(response.code()).setDomainMessage(response.body() == null ? "" : response.body().toString()).setErrorDomain("SDKErrorDomainSDKServer").build());
                        }
                    }
                }, 3);
    }

    /**
     * For one fetch call, exactly one of these methods is invoked once retries are exhausted or a
     * response arrives.
     */
    public interface OnFetchIPv4InfoCallback {
        void onSuccess(BranelinSDKIPv4Info ipv4Info);
        void onFail(BranelinSDKError error);
    }
}
