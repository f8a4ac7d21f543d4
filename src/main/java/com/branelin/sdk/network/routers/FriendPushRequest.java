package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /push/friendPush on the SDK server.
 */
public interface FriendPushRequest {
    /**
     * Sends a push message to friends by uid, answering "pushId".
     */
    @POST("push/friendPush")
    Call<SDKServerResponse> friendPush(@HeaderMap Map<String, String> header, @Body String data);
}
