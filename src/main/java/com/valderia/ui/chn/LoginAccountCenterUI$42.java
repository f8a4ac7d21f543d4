/*
 * Callback for resending an auth code: failure only clears the loading view; success clears it,
 * shows a toast and replaces the button's countdown with a fresh one.
 */
package com.valderia.ui.chn;

import android.os.CountDownTimer;
import android.widget.Button;

import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$42 implements BranelinSDKCallback<String> {
	final LoginAccountCenterUI ui;
	final Button val$button;
	final CountDownTimer[] val$timer;

	LoginAccountCenterUI$42(LoginAccountCenterUI ui, CountDownTimer[] timer, Button button) {
		this.ui = ui;
		this.val$timer = timer;
		this.val$button = button;
	}

	public void failure(BranelinSDKError error) {
		this.ui.removeLoadingView(this.ui.getActivity());
	}

	public void success(String s) {
		this.ui.removeLoadingView(this.ui.getActivity());
		// val$timer is a one-element array shared with the creator, and cancelling the old timer
		// before storing the new one leaves a single countdown on the button.
		if (this.val$timer[0] != null) {
			this.val$timer[0].cancel();
		}
		this.ui.showToastViewWithView("发送验证码成功");
		this.val$timer[0] = ViewUtil.countTimer(this.ui.getActivity(), this.val$button, "重新发送", -2500135, -12566464, 60);
		this.val$timer[0].start();
	}
}
