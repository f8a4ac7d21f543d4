/*
 * Callback for sending an auth code to a phone: failure only clears the loading view; success
 * restarts the resend countdown, swaps the phone-entry view for the code-entry view, logs
 * show_code and shows a masked copy of the number.
 */
package com.valderia.ui.chn;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$40 implements BranelinSDKCallback<String> {
	final LoginAccountCenterUI ui;
	/**
	 * A one-element array shared with the code that built this callback, so the running countdown
	 * can be found and replaced on each send.
	 */
	final CountDownTimer[] val$timer;
	final Button val$button;
	final View val$chn_login_phone_authcode;
	final View val$chn_authcode;
	final TextView val$phoneTip;
	final String[] val$phone;

	LoginAccountCenterUI$40(LoginAccountCenterUI ui, CountDownTimer[] timer, Button button, View chn_login_phone_authcode, View chn_authcode, TextView phoneTip, String[] phone) {
		this.ui = ui;
		this.val$timer = timer;
		this.val$button = button;
		this.val$chn_login_phone_authcode = chn_login_phone_authcode;
		this.val$chn_authcode = chn_authcode;
		this.val$phoneTip = phoneTip;
		this.val$phone = phone;
	}

	public void failure(BranelinSDKError error) {
		this.ui.removeLoadingView(this.ui.getActivity());
	}

	public void success(String s) {
		// The earlier countdown is cancelled first, so two timers do not drive the same button at
		// once.
		if (this.val$timer[0] != null) {
			this.val$timer[0].cancel();
		}
		this.ui.showToastViewWithView("发送验证码成功");
		ViewUtil.hideKeyboard(this.ui.getActivity());
		this.val$button.setText("重新发送");
		this.val$timer[0] = ViewUtil.countTimer(this.ui.getActivity(), this.val$button, "重新发送", -2500135, -12566464, 60);
		this.val$timer[0].start();
		this.ui.removeLoadingView(this.ui.getActivity());
		// The phone-entry view is removed before the code-entry view is added, so only one of the
		// two is shown.
		this.ui.removeView(this.val$chn_login_phone_authcode);
		this.ui.addView(this.val$chn_authcode);
		BranelinSDKEvents.logCustomEvent("show_code", null);
		// The middle of phone[0] is masked: 12345678901 becomes 123****8901. phone[0] must have at
		// least four characters, or substring throws StringIndexOutOfBoundsException.
		this.val$phoneTip.setText("已发送至 " + this.val$phone[0].substring(0, 3) + "****" + this.val$phone[0].substring(this.val$phone[0].length() - 4));
	}
}
