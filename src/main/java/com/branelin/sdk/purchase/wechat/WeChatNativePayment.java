/*
 * Runs a WeChat payment inside a host activity. onActivityCreate registers this object as
 * WeChatPayManager's callback and, unless the flow came from init, fetches payment params. With a
 * code_url it posts an event to show a barcode pay UI; otherwise it sends a PayReq through the
 * WeChat open SDK. Results from the barcode dismiss listener or the onWeChatPay callbacks either
 * go through receipt validation or straight to the listener. Each payment id stays in the
 * "wechat_payment_id_list" cache until validation succeeds, validation fails with server code
 * 5013, or the user cancels.
 */
package com.branelin.sdk.purchase.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.bean.PaymentInfo;
import com.branelin.sdk.bean.ReportPayInfo;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateWeChatReceipt;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.utils.PayUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WeChatNativePayment implements PaymentAction,WeChatPayManager.WeChatPayCallback {
	private Activity activity;
	private BranelinPayInfo info;
	private PaymentAction.PaymentUIAction uiAction;
	private boolean isFromInit;
	private BasePayManager.OnPayResultInternalListener listener;
	private String uid;
	/**
	 * Empty rather than null, so failures reported before params arrive carry "".
	 */
	private String paymentId = "";
	/**
	 * Holds the prepay id from the fetched params and is passed to receipt validation; the barcode
	 * path validates with null instead.
	 */
	private String transactionId;
	private boolean isMin = false;

	WeChatNativePayment(BranelinPayInfo info, PaymentAction.PaymentUIAction uiAction, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener){
		this.info = info;
		this.uiAction = uiAction;
		this.isFromInit = isFromInit;
		this.listener = listener;
	}

	@Override
	public void onActivityCreate(Activity activity,Bundle savedInstanceState) {
		// Assigns this instance to WeChatPayManager's single weChatPayCallback field, so a later
		// payment's onActivityCreate replaces it.
		WeChatPayManager.getInstance().weChatPayCallback = this;
		this.activity = activity;
		this.uid = BranelinSDKAccessToken.currentAccessToken().getUid();
		// With isFromInit, nothing is fetched or launched here.
		if(isFromInit)
			return;
		//走正常的订单拉取和支付流程
		onPaymentParamsFetch();
	}

	@Override
	public void onActivityResume(Activity activity) {
		// Example: WeChat comes to the front, onActivityPause sets isMin to true, the user
		// returns, and onActivityResume resets the flag and closes the host.
		if(isMin){
			isMin = false;
			uiAction.exit();
		}
	}

	@Override
	public void onActivityPause(Activity activity) {
		isMin = true;
	}

	@Override
	public void onActivityDestroy(Activity activity) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onPaymentParamsFetch() {
		new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
			@Override
			public void onFail(BranelinSDKError error) {
				// A fetch failure reports code 101 with the empty paymentId, logs an error event
				// and closes the host.
				if(listener!=null)listener.onFail(101,error,paymentId);
	            BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap() {{
					put("sdkOrderID", info.getSdkOrderId());
				}} ,error, new BranelinSDKModuleInfo("sdk", "purchase"));
				uiAction.exit();
			}

			@Override
			public void onSucceed(BranelinSDKPaymentParams params) {
				LogUtil.d("微信——拉取支付参数成功，发起支付");
				// Looked up in the cached item map by item id and may be null; the PaymentInfo is
				// cached with whatever the lookup returned.
				BranelinSDKPaymentItemDetails itemDetails = (BranelinSDKPaymentItemDetails) SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(info.getItemId());
				paymentId = params.getPaymentId();
				// Added here; removed only on validation success, a server 5013 validation
				// failure, or cancel.
				PayUtils.addPaymentInfoToCache("wechat_payment_id_list", new PaymentInfo(paymentId,info.getPayType(),itemDetails));
				transactionId = params.getPrepay_id();
				String code_url = params.getCode_url();
	            BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap() {{
					put("sdkOrderID", info.getSdkOrderId());
				}}, new BranelinSDKModuleInfo("sdk", "purchase"));
				if (!TextUtils.isEmpty(code_url)) {
					// A non-empty code_url selects the barcode flow. If itemDetails is missing,
					// the method returns without reporting a result or closing the host.
					if(itemDetails == null){
						return;
					}
					WechatBarCodePayInfo weChatBarCodePayInfo = new WechatBarCodePayInfo(activity,itemDetails.getDisplayName(), code_url, itemDetails.getFormattedPrice(),paymentId,itemDetails.getItemID(),params.getCode_expire(), "WECHAT_PAY", new SDKUIDismissListener() {
						@Override
						public void onDismiss(String dismissResult) {
							// "success" reports 104 directly, without receipt validation. "failed"
							// and "back" both validate with a null transaction id. Any other value
							// is ignored.
							if ("success".equals(dismissResult)) {
								if (listener != null)
									listener.onSuccess(104, paymentId);
								uiAction.exit();
							} else if ("failed".equals(dismissResult)) {
								validateWechatPayReceipt(paymentId, null);
							} else if ("back".equals(dismissResult)) {
								validateWechatPayReceipt(paymentId, null);
							}
						}
					});
			        // This class only posts the request; whichever subscriber handles
			        // SHOW_WECHAT_BARCODE_PAY_UI shows the UI.
			        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_WECHAT_BARCODE_PAY_UI, weChatBarCodePayInfo));
					
				} else {
					// No code_url means the app payment through the WeChat client.
					buyInventory(params);
				}
			}
		},info.getSdkOrderId(),info.getPayLoad(),info.getPrice(),info.getCurrency(),info.getRegion());
	}

	private void buyInventory(BranelinSDKPaymentParams params) {
		LogUtil.d(params.toString());
		PayReq request = new PayReq();
		request.appId = params.getAppid();
		// The fetched app id is written to the static WeChatPayManager.APP_ID before registerApp
		// reads it, so the shared value matches the most recent request.
		WeChatPayManager.APP_ID = params.getAppid();
		request.partnerId = params.getPartnerid();
		request.prepayId = params.getPrepay_id();
		request.nonceStr = params.getNoncestr();
		request.timeStamp = params.getTimestamp();
		request.packageValue = params.getPackAge();
		request.sign = params.getSign();

		LogUtil.d("正常调起微信支付");
		IWXAPI weChatApi = WXAPIFactory.createWXAPI(activity, null, false);
		boolean registerSuccess = weChatApi.registerApp(WeChatPayManager.APP_ID);
		// A false registerApp ends the flow with code 100 and error 10043 before any request is
		// sent.
		if(!registerSuccess){ //注册
			if (listener != null) listener.onFail(100, BranelinSDKError.newBuilder(10043).setClientMessage("WeChatPayInitError").setException(new Exception("register app return false")).setErrorDomain("SDKErrorDomainSDKClient").build(), paymentId);
			uiAction.exit();
			return;
		}
		boolean sendReqResult = weChatApi.sendReq(request);
		LogUtil.d( "sendReq:" + sendReqResult);
		// A false sendReq shows the not-installed toast, reports code 99 with error 10044, and
		// exits. On true nothing more happens here; the outcome arrives through the onWeChatPay
		// callbacks.
		if(!sendReqResult) {
			LogUtil.e("客户端启动失败，不支持微信支付");
			ToastUtil.bottom(activity.getString(R.string.wechat_not_installed),activity);
			if (listener != null) listener.onFail(99, BranelinSDKError.newBuilder(10044).setClientMessage("WeChatClientLaunchError").setException(new Exception("sendReq return false")).setErrorDomain("SDKErrorDomainSDKClient").build(), paymentId);
			uiAction.exit();
		}
	}

	private void validateWechatPayReceipt(final String paymentId, String transactionId) {
		LogUtil.d("开始验证"+paymentId+"  "+transactionId);
		new CmdValidateWeChatReceipt().validateWeChatPayReceipt(new CmdValidateWeChatReceipt.ValidateWeChatPayReceiptListener() {
			@Override
			public void onFail(BranelinSDKError error) {
	            BranelinSDKEvents.logSDKError("SDK_validateWeChatPayReceiptFail", new HashMap() {{
					put("itemID", info!=null?info.getItemId():"");
				}} ,error, new BranelinSDKModuleInfo("sdk", "purchase"));
				LogUtil.e("验证失败："+error.toString());
				// Only a server-domain error with domain code 5013 reports code 1, removes the
				// cached entry and posts a failed REPORT_PAY_INFO. Any other error reports 103 and
				// leaves the entry cached.
				if("SDKErrorDomainSDKServer".equals(error.getErrorDomain())&&error.getDomainCode()==5013){
					if(listener!=null)listener.onFail(1,error,paymentId);
					PayUtils.removePaymentInfoFromCache("wechat_payment_id_list", paymentId);
					BranelinSDKPaymentItemDetails itemDetails = (BranelinSDKPaymentItemDetails) SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(info.getItemId());
					EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO, new ReportPayInfo(false, new PaymentInfo(paymentId, info.getPayType(), itemDetails))));
				}else{
					if(listener!=null)listener.onFail(103,error,paymentId);
				}
				uiAction.exit();
			}

			@Override
			public void onSuccess() {
				// Success removes the entry, posts a successful REPORT_PAY_INFO and reports 104;
				// this branch does not call exit.
				PayUtils.removePaymentInfoFromCache("wechat_payment_id_list", paymentId);

				BranelinSDKPaymentItemDetails itemDetails = (BranelinSDKPaymentItemDetails) SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(info.getItemId());
				EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO, new ReportPayInfo(true, new PaymentInfo(paymentId, info.getPayType(), itemDetails))));

	            BranelinSDKEvents.logSDKInfo("SDK_validateWeChatPayReceiptSuccess", new HashMap() {{
					put("itemID", info!=null?info.getItemId():"");
				}}, new BranelinSDKModuleInfo("sdk", "purchase"));
				LogUtil.d("回调onValidateWeChatPayReceiptSuccess");
				if(listener!=null)listener.onSuccess(104,paymentId);
			}

		},paymentId,transactionId,null);
	}


	@Override
	public void onWeChatPaySuccess() {
		LogUtil.d("微信支付成功，开始检验票据");
		// Validation is asynchronous, so exit runs at once and the validation result reaches the
		// listener after the host has been asked to close.
		validateWechatPayReceipt(paymentId,transactionId);
		uiAction.exit();
	}

	@Override
	public void onWeChatPayFailure(String msg) {
		LogUtil.e(msg);
		// A WeChat failure is not reported directly. It goes through the same receipt validation
		// as success, so the server's answer decides the code sent to the listener.
		validateWechatPayReceipt(paymentId,transactionId);
		uiAction.exit();
	}

	@Override
	public void onWeChatPayCancel() {
		// Cancel skips validation: the cache entry is removed, code 105 with error 100001 is
		// reported, and a failed REPORT_PAY_INFO is posted before exit.
		PayUtils.removePaymentInfoFromCache("wechat_payment_id_list", paymentId);
		if(listener!=null)listener.onFail(105, BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build(),paymentId);
        BranelinSDKEvents.logSDKError("WeChatPayUserCancel", new HashMap() {{
			put("sdkOrderID", info.getSdkOrderId());
		}} ,null, new BranelinSDKModuleInfo("sdk", "purchase"));

		PayUtils.removePaymentInfoFromCache("wechat_payment_id_list", paymentId);
		BranelinSDKPaymentItemDetails itemDetails = (BranelinSDKPaymentItemDetails) SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(info.getItemId());
		EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO, new ReportPayInfo(false, new PaymentInfo(paymentId, info.getPayType(), itemDetails))));
		uiAction.exit();
	}
}
