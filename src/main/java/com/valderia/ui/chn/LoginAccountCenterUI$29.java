/*
 * Callback for a password reset that yields a String: failure only clears the loading view;
 * success clears it, shows the reset-succeeded toast, removes the captured view and picks the next
 * screen from the title.
 */
package com.valderia.ui.chn;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$29 implements BranelinSDKCallback<String> {
	final LoginAccountCenterUI ui;
	final View val$chn_resetpassword;
	final String val$title;

	LoginAccountCenterUI$29( LoginAccountCenterUI ui, View chn_resetpassword, String title)
	{
		this.ui = ui;
		this.val$chn_resetpassword = chn_resetpassword;
		this.val$title = title;
	}

	public void failure(BranelinSDKError error) {
		this.ui.removeLoadingView(this.ui.getActivity());
	}

	public void success(String s) {
		this.ui.removeLoadingView(this.ui.getActivity());
		this.ui.showToastViewWithView(this.ui.getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
		this.ui.removeView(this.val$chn_resetpassword);
		// equals is called on the literal, so a null title takes the showAccountCenter path and
		// only a matching title goes to showLoginZhangMiUI.
		if("忘记密码".equals(this.val$title)) {
			this.ui.showLoginZhangMiUI();
			return;
		}

		this.ui.showAccountCenter();

	}
}
