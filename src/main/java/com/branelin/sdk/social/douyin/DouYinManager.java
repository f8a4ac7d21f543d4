/*
 * Gets a client access token from the open platform host, then uses it to fetch a schema URI that
 * is opened with an ACTION_VIEW intent. The public entry point jumpPreSonalHome hands its callback
 * to requestPersonalHomeSchema, which calls requestClientToken first. Only on that call's success
 * does it send the second request, with the token in an access-token header. A failure from either
 * stage goes straight to the caller's callback as a BranelinCoreError in the
 * BranelinErrorDomainServer domain. Every callback use is null-checked, so a null callback just
 * drops the result.
 */
package com.branelin.sdk.social.douyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYinManager {
    /**
     * Base URL given to CoreUrlManager.getRetrofitFromUrl for both requests in this class.
     */
    public static final String DOUYIN_HOST = "https://open.douyin.com";
    public static final String DOUYIN_HOST_SAND = "https://open-sandbox.douyin.com";

    /**
     * Posts a client_credential grant as a JSON body and passes the access_token found in the
     * response's data object to the callback.
     */
    private static void requestClientToken(final BranelinCoreCallback<String> callback){
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        JSONObject paramsObject = new JSONObject();
        String bodyJson;
        try{
            paramsObject.put("client_key","");
            paramsObject.put("client_secret","");
            paramsObject.put("grant_type","client_credential");
        }catch (JSONException ignore){}
        bodyJson = paramsObject.toString();


        // Transport errors arrive in onFailure and are reported with domain code -1 and the
        // throwable's text as the message. The trailing 0 and the zero onRetryDelay are the retry
        // settings handed to retryEnqueue.
        SDKRetrofitHelper.getInstance().retryEnqueue(CoreUrlManager.getRetrofitFromUrl(DOUYIN_HOST).create(ClientTokenRequest.class).getClientToken(headers,bodyJson) , new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                if (null != callback){
                    callback.failure(BranelinCoreError.newBuilder(
                            "BranelinErrorDomainServer").setDomainCode(-1).setDomainMessage(t.toString()).build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // For an HTTP 2xx the raw body from getOriginData is parsed. Both message and data
                // must be present, or getString/getJSONObject throws and the JSONException branch
                // reports code -1. Example: {"message":"success","data":{"access_token":"abc"}}
                // gives success("abc"), and
                // {"message":"error","data":{"error_code":42,"description":"x"}} gives a failure
                // with code 42 and message x.
                if (response.isSuccessful()){
                    try {
                        JSONObject responseJson = new JSONObject(response.body().getOriginData());
                        String message = responseJson.getString("message");
                        JSONObject data = responseJson.getJSONObject("data");
                        if ("success".equals(message)){
                            String accessToken = data.getString("access_token");
                            if (null != callback){
                                callback.success(accessToken);
                            }
                        }else{
                            int errorCode = data.getInt("error_code");
                            String description = data.getString("description");
                            if (null != callback){
                                callback.failure(BranelinCoreError.newBuilder(
                                        "BranelinErrorDomainServer").setDomainCode(errorCode).setDomainMessage(description).build());
                            }
                        }
                    } catch (JSONException e) {
                        if (null != callback){
                            callback.failure(BranelinCoreError.newBuilder(
                                    "BranelinErrorDomainServer").setDomainCode(-1).setDomainMessage(e.toString()).build());
                        }
                    }
                }else{
                    // For a non-2xx status the HTTP code becomes the domain code, so a 401 is
                    // reported as 401. Retrofit leaves body() null for unsuccessful responses, so
                    // the message here is normally the empty string.
                    int code = response.code();
                    String body = response.body()==null?"":response.body().toString();
                    if (null != callback){
                        callback.failure(BranelinCoreError.newBuilder(
                                "BranelinErrorDomainServer").setDomainCode(code).setDomainMessage(body).build());
                    }
                }
            }

            @Override
            public long onRetryDelay(int maxRetryCount) {
                // Zero means no wait before a retry.
                return 0;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int currentRetryCount) {

            }
        },0);
    }

    /**
     * Chains two requests. The profile request needs the client token as its access-token header,
     * so it is built only inside the first request's success callback. An error from the token
     * stage is passed through unchanged.
     */
    private static void requestPersonalHomeSchema(final BranelinCoreCallback<String> callback){
        requestClientToken(new BranelinCoreCallback<String>() {
            @Override
            public void failure(BranelinCoreError error) {
                if (null != callback){
                    callback.failure(error);
                }
            }

            @Override
            public void success(String entity) {
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json");
                headers.put("access-token", entity);
                JSONObject paramsObject = new JSONObject();
                String bodyJson;
                try{
                    paramsObject.put("open_id","");
                }catch (JSONException ignore){}
                bodyJson = paramsObject.toString();


                // Uses the same transport and HTTP-status handling as requestClientToken, but this
                // response reports its status through a top-level err_no instead of a message
                // field.
                SDKRetrofitHelper.getInstance().retryEnqueue(CoreUrlManager.getRetrofitFromUrl(DOUYIN_HOST).create(GetUserProfileRequest.class).getClientToken(headers,bodyJson) , new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        if (null != callback){
                            callback.failure(BranelinCoreError.newBuilder(
                                    "BranelinErrorDomainServer").setDomainCode(-1).setDomainMessage(t.toString()).build());
                        }
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()){
                            try {
                                JSONObject responseJson = new JSONObject(response.body().getOriginData());
                                // err_no is read before data, so an error response needs no data
                                // object. A missing err_no throws and is reported as code -1.
                                int errorCode = responseJson.getInt("err_no");
                                // Any non-zero err_no is a failure, e.g. err_no 5 with err_msg "x"
                                // gives code 5 and message "x". Only 0 reaches the schema branch.
                                if (errorCode != 0){
                                    String message = responseJson.getString("err_msg");
                                    if (null != callback){
                                        callback.failure(BranelinCoreError.newBuilder(
                                                "BranelinErrorDomainServer").setDomainCode(errorCode).setDomainMessage(message).build());
                                    }
                                }else{
                                    JSONObject data = responseJson.getJSONObject("data");
                                    String schema = data.getString("schema");
                                    try{
                                        // Uri.parse accepts any string. If no installed activity
                                        // can handle the URI, startActivity throws
                                        // ActivityNotFoundException, which the catch below reports
                                        // with code -1.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
                                        // The start goes through the application context rather
                                        // than an Activity, and Android requires
                                        // FLAG_ACTIVITY_NEW_TASK for that.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ApplicationContextHolder.get().startActivity(intent);
                                        if (null != callback){
                                            // The success value carries no data of its own.
                                            // Reaching this point means the view intent was
                                            // dispatched.
                                            callback.success("");
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        if (null != callback){
                                            callback.failure(BranelinCoreError.newBuilder(
                                                    "BranelinErrorDomainServer").setDomainCode(-1).setDomainMessage(e.toString()).build());
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                if (null != callback){
                                    callback.failure(BranelinCoreError.newBuilder(
                                            "BranelinErrorDomainServer").setDomainCode(-1).setDomainMessage(e.toString()).build());
                                }
                            }
                        }else{
                            int code = response.code();
                            String body = response.body()==null?"":response.body().toString();
                            if (null != callback){
                                callback.failure(BranelinCoreError.newBuilder(
                                        "BranelinErrorDomainServer").setDomainCode(code).setDomainMessage(body).build());
                            }
                        }
                    }

                    @Override
                    public long onRetryDelay(int maxRetryCount) {
                        return 0;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int currentRetryCount) {

                    }
                },0);
            }
        });
    }

    /**
     * Public entry point. The callback gets success after the schema view is started, or a
     * BranelinCoreError from whichever of the two requests or the launch failed.
     */
    public static void jumpPreSonalHome(Activity activity,final BranelinCoreCallback<String> callback){
        requestPersonalHomeSchema(callback);
    }
}
