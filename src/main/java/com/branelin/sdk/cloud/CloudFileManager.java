/*
 * Reads and writes a user's cloud file through the SDK server. Each public call builds a JSON body
 * with createGetParams or createSaveParams and runs it through WebUtil.encryptSHA256. It then
 * sends the body's string form, with the shared header map, through
 * SDKRetrofitHelper.retryEnqueue. onResponse and onFailure each end in at most one listener call:
 * success with the server's data string, or failure with a BranelinSDKError whose code shows which
 * stage failed. The single instance comes from getInstance, and no state is kept between calls.
 */
package com.branelin.sdk.cloud;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CloudFileGetRequest;
import com.branelin.sdk.network.routers.CloudFileSaveRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileManager {

    /**
     * Private so that the holder below is the only place an instance is created.
     */
    private CloudFileManager() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, so the
     * instance is created once, lazily, without explicit locking.
     */
    private static class Instance {
        private static CloudFileManager instance = new CloudFileManager();
    }

    public static CloudFileManager getInstance() {
        return Instance.instance;
    }

    /**
     * Body for a read: uid plus the current Unix time in whole seconds (for example 12345 ms
     * becomes 12). Each put has its own try, so a failure on uid still lets timestamp be added;
     * errors are only printed.
     */
    private JSONObject createGetParams(String uid) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every field is in place so it sees the complete set. Its return value is
        // ignored, so only changes it makes to params reach the request.
        WebUtil.encryptSHA256(params);

        return params;
    }


    /**
     * Builds and logs the body, then enqueues CloudFileGetRequest.getFile from the origin Retrofit
     * instance with the current header map. The listener may be null, in which case results are
     * only logged.
     */
    public void getCloudFile(String uid, final BranelinSDKCallback<String> listener) {
        JSONObject requestParam = createGetParams(uid);

        LogUtil.d("CloudFileManager getCloudFile request param:" + requestParam);

        // retryEnqueue receives the call, the callback below and 3 as its last argument.
        SDKRetrofitHelper
                .getInstance()
                .retryEnqueue(SdkUrlManager.getOriginRetrofit().create(CloudFileGetRequest.class).getFile(HeaderManager.getInstance().getHeadersMap(), requestParam.toString()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public long onRetryDelay(int retryCount) {
                        // Fixed 5000 ms delay, whatever retryCount is.
                        return 5 * 1000;
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // Three-way split. An HTTP success with a succeeded server state gives
                        // success(data). An HTTP success with any other state gives failure
                        // 100008. A non-2xx response gives failure 100009.
                        if (response.isSuccessful()) {
                            // The decision uses the state object carried in the body, not the HTTP
                            // status alone.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                String data = response.body().getData();
                                //这里的datat是文件内容字符串
                                LogUtil.d("CloudFileManager getCloudFile result:" + data);

                                if (listener != null) {
                                    listener.success(data);
                                }
                            } else {
                                if (listener != null) {
                                    // The server's own state code and message are copied into the
                                    // domain fields so the caller can tell server-side rejections
                                    // apart.
                                    listener.failure(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("onLineParamNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build()
                                    );
                                }
                            }
                        } else {
                            if (listener != null) {
                                // Reports the HTTP status as the domain code; the domain message
                                // is the body's text, or "" when there is no body.
                                listener.failure(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("onLineParamNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build()
                                );
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        if (listener != null) {
                            // Transport-level failure: code 100010 carries the Throwable instead
                            // of any server code.
                            listener.failure(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("onLineParamNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build()
                            );
                        }
                    }

                    // Intermediate retry failures produce no listener call; only onResponse and
                    // onFailure report to the listener.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable ex, int retryCount) {

                    }
                }, 3);
    }

    /**
     * Same pattern as createGetParams, adding fileVersion and fileData between uid and timestamp,
     * with the hashing step again applied last to the complete object.
     */
    private JSONObject createSaveParams(String uid, int fileVersion, String fileData) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("fileVersion", fileVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("fileData", fileData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebUtil.encryptSHA256(params);

        return params;
    }

    /**
     * Mirrors getCloudFile but sends through CloudFileSaveRequest.saveFile. The success value is
     * whatever data string the server returns, and the error codes 100008, 100009 and 100010 mean
     * the same stages as for reads.
     */
    public void saveCloudFile(String uid, int fileVersion, String fileData, final BranelinSDKCallback<String> listener) {
        JSONObject requestParam = createSaveParams(uid, fileVersion, fileData);

        // The logged body includes the full fileData, so large files produce large log lines.
        LogUtil.d("CloudFileManager saveCloudFile request param:" + requestParam);

        SDKRetrofitHelper
                .getInstance()
                .retryEnqueue(SdkUrlManager.getOriginRetrofit().create(CloudFileSaveRequest.class).saveFile(HeaderManager.getInstance().getHeadersMap(), requestParam.toString()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 5 * 1000;
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // Same outcome mapping as in getCloudFile.
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                String data = response.body().getData();
                                LogUtil.d("CloudFileManager saveCloudFile result:" + data);
                                if (listener != null) {
                                    listener.success(data);
                                }
                            } else {
                                if (listener != null) {
                                    listener.failure(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("onLineParamNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build()
                                    );
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.failure(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("onLineParamNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build()
                                );
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        if (listener != null) {
                            listener.failure(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("onLineParamNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build()
                            );
                        }
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable ex, int retryCount) {

                    }
                }, 3);
    }


}
