/*
 * Validates a payment by payment id and transaction id with the purchase server and reports the
 * result through the nested listener's onSuccess or onFail. sendRequest builds a signed JSON body
 * and enqueues it through retryEnqueue, with a 15000 ms delay and a retry argument of 2. State
 * 1022 schedules a fresh resend on the main thread after 15 s, limited by the retryCount field.
 * Failures use BranelinSDKError codes: 100008 for server states, 100009 for non-2xx HTTP, 100010
 * for transport errors and 10045 for body building.
 */
package com.branelin.sdk.commond.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateWeChatPayReceiptRequest;

import org.json.JSONObject;

public class CmdValidateOppoPayReceipt {

	/**
	 * Without a listener, buildRequestBody skips building and returns null, so no request is sent
	 * at all.
	 */
	ValidateOppoPayReceiptListener listener;
	/**
	 * Starts at 0 and is only incremented, so resends happen at 0 and 1 and the third 1022 fails;
	 * it is not reset between calls on one instance.
	 */
	int retryCount;//重试次数

	/**
	 * 发起 验证票据请求
	 */
	public void validateOppoPayReceipt(ValidateOppoPayReceiptListener listener, String paymentId, String transactionId) {
		this.listener = listener;
		sendRequest(paymentId,transactionId);
	}
	/**
	 * 发送网络请求
	 */
	final void sendRequest(String paymentId,String  transactionId) {
		String requestBody = buildRequestBody(paymentId,transactionId);

		// A null or blank body has already been reported through the listener, or there is no
		// listener, so the method stops here.
		if (StringUtil.isBlank(requestBody))
			return;

		// Transport retries belong to retryEnqueue. The 1022 resend below builds a new body with a
		// new timestamp.
		SDKRetrofitHelper.getInstance().retryEnqueue( 
				SdkUrlManager.getPurchaseRetrofit().create(ValidateWeChatPayReceiptRequest.class).
						validate(HeaderManager.getInstance().getHeadersMap(), requestBody)
				, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
					@Override
					public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {

						if (response.isSuccessful()) {
							if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
								if (null != listener) {
									listener.onSuccess();
								}
							} else {
								if (isRetryState(response.body().getState())) {
									LogUtil.e("SDK验证票据返回1022，重试");
									// Trace: 1022 at count 0 goes to 1 and resends, at 1 goes to 2
									// and resends, and at 2 calls onFail with 100008 and the HTTP
									// code.
									if (retryCount >= 2) {
										if (null != listener) {
											listener.onFail(
													BranelinSDKError.newBuilder(100008)
															.setClientMessage("validateOppoPayReceiptNetworkError")
															.setDomainCode(response.code())
															.setDomainMessage(response.body() != null ? response.body().toString() : "")
															.setErrorDomain("SDKErrorDomainSDKServer")
															.build());
										}
									} else {
										++retryCount;
										// Posting to the main looper runs the resend on the main
										// thread after 15 s.
										Handler mainHandler = new Handler(Looper.getMainLooper());
										//15秒后重新请求
										mainHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												sendRequest(paymentId,transactionId);
											}
										}, 15000);
									}

								} else {
									// Any other non-success state fails at once with the server's
									// state code and message.
									if (null != listener) {
										listener.onFail(
												BranelinSDKError.newBuilder(100008)
														.setClientMessage("validateOppoPayReceiptNetworkError")
														.setDomainCode(response.body().getState().getCode())
														.setDomainMessage(response.body().getState().getMsg())
														.setErrorDomain("SDKErrorDomainSDKServer")
														.build()
										);
									}
								}
							}
						} else {
							// Non-2xx HTTP replies are code 100009; Retrofit gives a null body
							// here, so the message is usually empty.
							if (null != listener) {
								listener.onFail(
										BranelinSDKError.newBuilder(100009)
												.setClientMessage("validateOppoPayReceiptNetworkError")
												.setDomainCode(response.code())
												.setDomainMessage(response.body() != null ? response.body().toString() : "")
												.setErrorDomain("SDKErrorDomainSDKServer")
												.build()
								);
							}
						}
					}
 
					@Override
					public void onFailure(Call<SDKServerResponse> call, Throwable t) {
						t.printStackTrace();
						if (null != listener) {
							listener.onFail(
									BranelinSDKError.newBuilder(100010)
											.setClientMessage("validateOppoPayReceiptNetworkError")
											.setException(t)
											.setErrorDomain("SDKErrorDomainSDKServer")
											.build()
							);
						}
					}

					@Override
					public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
						// Only logs; the listener is not called from this hook.
						LogUtil.e("验证票据网络问题");
					}

					@Override
					public long onRetryDelay(int retryCount) {
						// Fixed 15 s; the parameter shadows the field and is not the 1022 resend
						// count.
						return 15000;
					}
				}, 2);
	}

	/**
	 * 构建请求参数 失败时回调错误并返回null或空串
	 */
	private String buildRequestBody(String paymentId,String  transactionId) {
		String requestBody = null;
		// The null check wraps all building, so the listener can be called without further checks
		// below.
		if (null != listener) {
			try {

				JSONObject pays = new JSONObject();


				pays.put("transaction_id",transactionId);
				pays.put("payment_id", paymentId);
				// Unix time in seconds, e.g. 1700000000123 ms becomes 1700000000.
				pays.put("timestamp", System.currentTimeMillis() / 1000);

				// Runs before toString, so any change it makes to pays is part of the body.
				WebUtil.encryptSHA256(pays);
				requestBody = pays.toString();

				// Reports code 10045 but still returns the value; sendRequest's blank check stops
				// there.
				if (TextUtils.isEmpty(requestBody)) {
					listener.onFail(
							BranelinSDKError.newBuilder(10045)
									.setClientMessage("validateOppoPayReceiptNetworkError")
									.setException(new Exception("requestBody is null"))
									.setErrorDomain("SDKErrorDomainSDKClient")
									.build()
					);
				}
			} catch (Exception e) {
				listener.onFail(
						BranelinSDKError.newBuilder(10045)
								.setClientMessage("validateOppoPayReceiptNetworkError")
								.setException(e)
								.setErrorDomain("SDKErrorDomainSDKClient")
								.build()
				);
			}
		}


		return requestBody;
	}

	/**
	 * 是否需要重试
	 */
	final boolean isRetryState(SDKServerResponseState state) {
		if (null == state)
			return false;

		// Only 1022 is retryable; every other code, and a null state, is not.
		switch (state.getCode()) {
			case 1022:
				return true;
			default:
				return false;

		}
	}

	public interface ValidateOppoPayReceiptListener {
		void onSuccess();

		void onFail(BranelinSDKError sdkError);
	}
}
