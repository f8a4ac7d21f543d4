/*
 * Callback for a login that yields a BranelinSDKLoginResult: failure only clears the loading view;
 * success clears it, removes the view captured at construction and hands the result's access token
 * to loginSucc.
 */
package com.valderia.ui.chn;

import android.view.View;

import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$34 implements BranelinSDKCallback<BranelinSDKLoginResult> {
	final LoginAccountCenterUI ui;
	final View val$chn_login_taptap;

	LoginAccountCenterUI$34(LoginAccountCenterUI ui, View chn_login_taptap) {
		this.ui = ui;
		this.val$chn_login_taptap = chn_login_taptap;
	}

	public void failure(BranelinSDKError error) {
		this.ui.removeLoadingView(this.ui.getActivity());
	}

	public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
		this.ui.removeLoadingView(this.ui.getActivity());
		this.ui.removeView(val$chn_login_taptap);
		// The account type is a fixed enum constant, so this callback reports that one type
		// whatever the result holds.
		this.ui.loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.TapTap);
	}
}
