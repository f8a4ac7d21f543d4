/*
 * Hosts a web payment. start puts the result listener in a static field and launches this activity
 * with the pay info. onCreate then hands both to a new WebPayment, which runs the flow. Destroy
 * and activity-result events are forwarded to that WebPayment, which closes the screen through
 * exit.
 */
package com.branelin.sdk.purchase.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class WebPayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {

	public static void start(Context context,BranelinPayInfo payInfo, BasePayManager.OnPayResultInternalListener listener) {
		// The listener goes through a static field, not the intent, so a second start before
		// onCreate runs replaces the first listener.
		WebPayActivity.pendingListener = listener;
		Intent intent = new Intent(context, WebPayActivity.class);
		intent.putExtra("payInfo",payInfo);
		context.startActivity(intent);
	}

	private static BasePayManager.OnPayResultInternalListener pendingListener;

	PaymentAction paymentAction;

	@Override
	public void exit() {
		overridePendingTransition(0, 0);//关闭过渡动画
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(paymentAction!=null)paymentAction.onActivityResult(this,requestCode,resultCode,data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取传值
		Intent intent = getIntent();
        if (intent != null) {
            BranelinPayInfo payInfo = (BranelinPayInfo) intent.getParcelableExtra("payInfo");
            // The payment is built only when an intent exists; otherwise paymentAction stays null
            // and the other callbacks skip forwarding.
            paymentAction = new WebPayment(payInfo,WebPayActivity.this, pendingListener);
        	paymentAction.onActivityCreate(this, savedInstanceState);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets WebPayment clear its activity reference once this activity is destroyed.
		if(paymentAction!=null)paymentAction.onActivityDestroy(this);
	}
}
