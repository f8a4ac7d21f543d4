/*
 * Callback for a link request that yields a LinkResult: failure only clears the loading view,
 * while success reports LinkSuccessful with MOBILE through baseView, shows a toast and swaps the
 * captured view for the other-login screen.
 */
package com.valderia.ui.chn;

import android.view.View;

import com.valderia.ui.listener.UIListener;
import com.branelin.authcore.info.LinkResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$28 implements BranelinSDKCallback<LinkResult> {
	final LoginAccountCenterUI ui;
	final View val$chn_resetpassword;

	LoginAccountCenterUI$28( LoginAccountCenterUI ui, View chn_resetpassword )
	{
		this.ui = ui;
		this.val$chn_resetpassword = chn_resetpassword;
	}

	public void failure(BranelinSDKError error) {
		this.ui.removeLoadingView(this.ui.getActivity());
	}

	public void success(LinkResult linkResult) {
		this.ui.baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "MOBILE");
		this.ui.showToastViewWithView("绑定成功");
		this.ui.removeLoadingView(this.ui.getActivity());
		// The view captured at construction is removed before showLoginOtherUI is called, and the
		// click listener passed there leads back to showAccountCenterUI.
		this.ui.removeView(this.val$chn_resetpassword);
		this.ui.showLoginOtherUI(new LoginAccountCenterUI$28$1( this ), true);
	}
}
