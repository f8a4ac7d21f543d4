/*
 * Checks a token with the origin server as a task that runs once app initialization has finished,
 * and passes the server's data string to the task's callback. onAppinitFinish enqueues verifyToken
 * with the current headers through retryEnqueue, with a 5000 ms delay and a retry argument of 1.
 * The reply becomes callbackHelper.onFinish or onError. No server state leads to a resend here;
 * any non-success state is reported at once.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.TokenStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateTokenRequest;
import com.branelin.sdk.task.BaseTask;

public class CmdValidateToken extends AppinitDependentSingleTask<TokenStartInfo, String> {
	@Override
	public String getTaskName() {
		return null;
	}

	@Override
	protected void onAppinitFinish(TokenStartInfo data, BaseTask<TokenStartInfo, String>.CallbackHelper callbackHelper) {
				// The token is sent as given by data.getToken(); the request body is not signed or
				// timestamped as the receipt validators' bodies are.
				SDKRetrofitHelper.getInstance().retryEnqueue(
						SdkUrlManager.getOriginRetrofit().create(ValidateTokenRequest.class).
								verifyToken(HeaderManager.getInstance().getHeadersMap(), data.getToken())
						, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
							@Override
							public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {

								if (response.isSuccessful()) {
									// On success the body's data field, typed as String by the
									// task's generics, is the task result.
									if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
										if (null != callbackHelper) {
											callbackHelper.onFinish(response.body().getData());
										}
									} else {
										// Code 100008 carries the server's state code and message.
										if (null != callbackHelper) {
											callbackHelper.onError(
													BranelinSDKError.newBuilder(100008)
															.setClientMessage("validateTokenNetworkError")
															.setDomainCode(response.body().getState().getCode())
															.setDomainMessage(response.body().getState().getMsg())
															.setErrorDomain("SDKErrorDomainSDKServer")
															.build()
											);
										}
									}
								} else {
									// Code 100009 carries the HTTP status; the body is null for
									// non-2xx replies, so the message is usually empty.
									if (null != callbackHelper) {
										callbackHelper.onError(
												BranelinSDKError.newBuilder(100009)
														.setClientMessage("validateTokenNetworkError")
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
								t.printStackTrace();
								// Code 100010 wraps the transport exception.
								if (null != callbackHelper) {
									callbackHelper.onError(
											BranelinSDKError.newBuilder(100010)
													.setClientMessage("validateTokenNetworkError")
													.setException(t)
													.setErrorDomain("SDKErrorDomainSDKServer")
													.build()
									);
								}
							}

							// Intentionally empty: giving up after transport retries triggers no
							// callback here.
							@Override
							public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

							}

							@Override
							public long onRetryDelay(int retryCount) {
								// Fixed 5 s between transport retries.
								return 5000;
							}
						}, 1);
	}

	@Override
	protected boolean onAppinitError(TokenStartInfo data, BranelinSDKError sdkError) {
		// Returns false for every init error and does nothing else.
		return false;
	}
}
