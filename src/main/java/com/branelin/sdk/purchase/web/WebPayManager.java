/*
 * Singleton, held in a nested class, that starts web payments. Init does nothing, and startPay
 * ignores isFromInit and goes straight to WebPayActivity with the caller's listener.
 */
package com.branelin.sdk.purchase.web;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class WebPayManager extends BasePayManager {

	public static class Instance {
		static WebPayManager instance = new WebPayManager();
	}

	public static WebPayManager getInstance() {
		return Instance.instance;
	}

	private WebPayManager() {

	}

	@Override
	public void paymentInit(Context context, OnPayResultInternalListener listener) {}

	@Override
	public void startPay(Context context, BranelinPayInfo payInfo, boolean isFromInit,OnPayResultInternalListener listener) {
		WebPayActivity.start(context,payInfo,listener);
	}

}
