/*
 * Dismiss listener that, when onDismiss delivers a string, shows the loading view and sends a
 * mobile login that uses that string as the active code along with the captured phone and auth
 * code.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;

class LoginAccountCenterUI$44$1$1 implements UIDismissListener<String> {


	final LoginAccountCenterUI$44$1 outer;
	final String val$authCode;
	final String val$phone;

	LoginAccountCenterUI$44$1$1(LoginAccountCenterUI$44$1 outer, String val$phone, String val$authCode) {
		this.outer = outer;
		this.val$phone = val$phone;
		this.val$authCode = val$authCode;
	}

	public void onDismiss(String activeCode) {
		this.outer.outer.ui.addLoadingView(this.outer.outer.ui.getActivity());
		// The second argument is the fixed 1234, and the auth code is passed separately through
		// setAuthCode.
		LoginWithMobileRequest request = new LoginWithMobileRequest(this.val$phone, "1234", true, false);
		request.setAuthCode(this.val$authCode);
		request.setActiveCode(activeCode);
		request.setCreateAccount(true);
		// The result goes to LoginAccountCenterUI$44$1$1$1, which is handed this listener.
		BranelinSDKLoginManager.getInstance().loginWithMobile(this.outer.outer.ui.getActivity(), request, new LoginAccountCenterUI$44$1$1$1( this ));
	}
}
