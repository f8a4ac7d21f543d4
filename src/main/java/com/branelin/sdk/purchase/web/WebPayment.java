/*
 * Once the host activity is created, fetches payment params for the order and opens the returned
 * pay URL, either in the in-app WebViewActivity or through an ACTION_VIEW intent. It reports the
 * outcome to the listener and then closes the host through uiAction.exit. The activity is stored
 * in onActivityCreate and cleared in onActivityDestroy, and the fetch callbacks use it, so they
 * rely on arriving between those two calls. Resume, pause and activity results are ignored.
 */
package com.branelin.sdk.purchase.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.HashMap;

public class WebPayment implements PaymentAction {
	private Activity activity;
	private final BasePayManager.OnPayResultInternalListener listener;
	private final BranelinPayInfo payInfo;
	private final PaymentAction.PaymentUIAction uiAction;
	private String paymentId;

	public WebPayment(BranelinPayInfo payInfo,PaymentAction.PaymentUIAction uiAction,BasePayManager.OnPayResultInternalListener listener){
		this.payInfo = payInfo;
		this.uiAction = uiAction;
		this.listener = listener;
	}

	@Override
	public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
		onPaymentParamsFetch();
	}

	@Override
	public void onActivityResume(Activity activity) {
	}

	@Override
	public void onActivityPause(Activity activity) {
	}

	@Override
	public void onActivityDestroy(Activity activity) {
		this.activity = null;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onPaymentParamsFetch() {
		new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
			@Override
			public void onFail(BranelinSDKError error) {
				// A fetch failure reports code 101 with paymentId still null, since no params were
				// received.
				listener.onFail(101,error,paymentId);
	            BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap() {{
					put("sdkOrderID", payInfo.getSdkOrderId());
				}} ,error, new BranelinSDKModuleInfo("sdk", "purchase"));
				uiAction.exit();
			}

			@Override
			public void onSucceed(BranelinSDKPaymentParams params) {
				LogUtil.d("xsolla——拉取支付参数成功，发起支付");
				// Stored before branching so that every later listener call carries this payment
				// id.
				paymentId = params.getPaymentId();
				String payUrl = params.getPayUrl();
				String payType = payInfo.getPayType();
				if(!StringUtil.isBlank(payUrl)){
					// When the web view mode equals the string "1", the URL opens in
					// WebViewActivity. Success 107 is reported as soon as the page is launched,
					// not when the payment finishes.
					if("1".equals(payInfo.getWebViewMode())){
						WebViewActivity.startActivity(activity,payUrl);
						listener.onSuccess(107,params.getPaymentId());
					}else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(payUrl));
						// For pay type CATAPPULT_PAY the intent is pinned to the wallet package,
						// but only when isWalletInstalled finds it; otherwise any app that handles
						// the URL can open it.
						if ("CATAPPULT_PAY".equals(payType) && isWalletInstalled(activity)) {
							intent.setPackage("com.appcoins.wallet");
						}
						// A null resolveActivity means no app can open the URL, so code 108 is
						// reported instead of letting startActivity throw
						// ActivityNotFoundException.
						if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
							activity.startActivity(intent);
							listener.onSuccess(107,params.getPaymentId());
						} else {
							listener.onFail(108,BranelinSDKError.newBuilder(10052).setClientMessage("can not load xsolla page").build(),params.getPaymentId());
						}
					}
				}else{
					// A blank pay URL is reported as code 101 with server-domain SDK error 10030.
					listener.onFail(101,BranelinSDKError
							.newBuilder(10030)
							.setErrorDomain("SDKErrorDomainSDKServer")
							.setClientMessage("xsolla pay url is null").build(),params.getPaymentId());
				}
				// exit runs after every outcome of a successful fetch. The success event is logged
				// afterward even when the URL was blank or could not be resolved, since it records
				// the fetch, not the launch.
				uiAction.exit();
	            BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap() {{
					put("sdkOrderID", payInfo.getSdkOrderId());
				}}, new BranelinSDKModuleInfo("sdk", "purchase"));
			}
		},payInfo.getSdkOrderId(),payInfo.getPayLoad(),payInfo.getPrice(),payInfo.getCurrency(),payInfo.getRegion(),payInfo.getWebViewMode());
	}

	/**
	 * 校验是否安装了appcoin钱包
	 */
	private static boolean isWalletInstalled(Activity activity) {
		PackageManager packageManager = activity.getApplicationContext().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (intent.resolveActivity(packageManager) != null) {
			try {
				// Returns true only when getPackageInfo finds the wallet package; any exception,
				// including package-not-found, falls through to false.
				packageManager.getPackageInfo("com.appcoins.wallet", PackageManager.GET_ACTIVITIES);
				return true;
			} catch (Exception ignored) {
			}
		}
		return false;
	}
}
