/*
 * Reports accumulated online time to a server and passes the total it returns to a listener.
 * postOnlineTime builds a JSON body from the duration and the current time. It then creates a
 * heartBeat call on the addiction host with the shared header map and hands it to
 * SDKRetrofitHelper.retryEnqueue, with a callback that asks for a 5000 ms delay before each retry.
 * Outcomes reach the listener as onSuccess with the server's total_time, or as onFail with a code
 * that tells body-building, transport, HTTP and server-state failures apart.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.HeartBeatRequest;

import org.json.JSONObject;

@Deprecated
public class CmdHeartBeat {
 
    /**
     * Sets accumulate to the given duration and timestamp to the current time in whole seconds, so
     * 12,345 ms becomes 12. WebUtil.encryptSHA256 runs on the object after both fields are set and
     * before it is serialized.
     */
    private String buildRequestBody(long duration) throws Exception {
    	JSONObject json = new JSONObject();
		json.put("accumulate",duration);
		json.put("timestamp",System.currentTimeMillis() / 1000);
		WebUtil.encryptSHA256(json);
		return json.toString();
	}
    
	/**
	 *  上传防沉迷在线时长
	 *
	 * @param onlineDuration 传入需要累加的在线时长
	 * @param callback  回调
	 */
    public void postOnlineTime(long onlineDuration, CmdHeartBeatListener callback){
		
		String requestBody = null;
		try {	
		    if (null != callback){	
		        requestBody = buildRequestBody(onlineDuration);
		        // An empty body is reported as error 10064 in the client domain, and no request is
		        // sent.
		        if (TextUtils.isEmpty(requestBody)) {
		            callback.onFail(BranelinSDKError.newBuilder(10064)
		                .setClientMessage("heartBeatNetworkError").setException(new Exception("requestBody is null")).setErrorDomain("SDKErrorDomainSDKClient").build());
		            return;
		        }
	         }
		} catch(Exception e){
		    // Any exception thrown while building the body is reported with the same code and
		    // domain as the empty-body case, with the exception attached.
		    callback.onFail(BranelinSDKError.newBuilder(10064)
                .setClientMessage("heartBeatNetworkError").setException(e).setErrorDomain("SDKErrorDomainSDKClient").build());
		    return;
		}
		
		Call<SDKServerResponse> heartBeatCall = SdkUrlManager.getAddictionHost().create(HeartBeatRequest.class).heartBeat(HeaderManager.getInstance().getHeadersMap(),requestBody);
		//enqueue
		SDKRetrofitHelper.getInstance().retryEnqueue(heartBeatCall, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>(){

			@Override
			public void onFailure(Call<SDKServerResponse> call, Throwable t) {
				// Transport failures are printed and reported as 100010 in the server domain with
				// the throwable attached. This path calls the listener directly, without posting
				// to the main thread.
				t.printStackTrace();
				if (null != callback) {
                    callback.onFail(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("heartBeatNetworkError").setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
               }
			}

			@Override
			public void onResponse(Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
				if (response.isSuccessful()) {
					final SDKServerResponse sdkServerResponse = response.body();
		                 // An HTTP success still fails here when the state carried in the response
		                 // body is not a success state.
		                 if (SDKRetrofitHelper.isSucceedState(sdkServerResponse.getState())){
		                     if (null != callback){
		                            // Only this success path is posted to the main thread, where
		                            // the data string is parsed. optLong gives 0 when total_time
		                            // is absent, and data that is not a JSON object becomes 100008
		                            // heartBeatParamsParseError.
		                            ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject jsonObject = new JSONObject(sdkServerResponse.getData());
                                                long totalonlineTime = jsonObject.optLong("total_time");
                                                callback.onSuccess(totalonlineTime);
                                            } catch (Exception e) {
                                                callback.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("heartBeatParamsParseError").setException(e).setErrorDomain("SDKErrorDomainSDKServer").build());
                                            }
                                        }
                                     });
		                             
				            }
				         }else {
                             if (null != callback) {
                                 // A rejected server state becomes 100008, carrying the state's
                                 // code and message as the domain code and message.
                                 callback.onFail(BranelinSDKError.newBuilder(100008)
                                     .setClientMessage("heartBeatNetworkError").setDomainCode(sdkServerResponse.getState().getCode()).setDomainMessage(sdkServerResponse.getState().getMsg()).setErrorDomain("SDKErrorDomainSDKServer").build());
                             }
				         }
				}else {
                    if (null != callback) {
                        // A non-2xx response becomes 100009 with the HTTP status as the domain
                        // code, and the body's toString or "" as the domain message.
                        callback.onFail(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("heartBeatNetworkError").setDomainCode(response.code()).setDomainMessage(response.body() == null ? "" : response.body().toString()).setErrorDomain("SDKErrorDomainSDKServer").build());
                    }  
				}
			}

			@Override
			public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryNumber) {
			
			}

			@Override
			public long onRetryDelay(int retryNumber) {
			    //5S延时重试
				return 5000L;
			}	
			
		}, 1);  
    }
    
   public interface CmdHeartBeatListener {
        //成功后返回防沉迷累计在线时长
       void onSuccess(long totalonlineTime);
       void onFail(BranelinSDKError error);
    }
   
}
