/*
 * Dismiss listener that, when onDismiss delivers a string, shows the loading view and sends a
 * mobile login that uses that string as the active code and the token's verify result as the auth
 * code.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;

class LoginAccountCenterUI$31$1 implements UIDismissListener<String> {
	final LoginAccountCenterUI$31 outer;
	final BranelinSDKAccessToken val$token;

	LoginAccountCenterUI$31$1(LoginAccountCenterUI$31 outer, BranelinSDKAccessToken branelinSDKAccessToken) {
		this.outer = outer;
		this.val$token = branelinSDKAccessToken;
	}

	public void onDismiss(String str) {
		this.outer.ui.addLoadingView(this.outer.ui.getActivity());
		// Phone and the third argument come from the enclosing callback's val$finalPhone and
		// val$password, and the second argument is the fixed 1234.
		LoginWithMobileRequest request = new LoginWithMobileRequest(this.outer.val$finalPhone, "1234", this.outer.val$password, false);
		request.setCreateAccount(true);
		request.setAuthCode(this.val$token.getUserVerifyResult().getAuthCode());
		request.setActiveCode(str);
		// The result goes to LoginAccountCenterUI$31$1$1, which is handed this listener.
		BranelinSDKLoginManager.getInstance().loginWithMobile(this.outer.ui.getActivity(), request, new LoginAccountCenterUI$31$1$1( this ));
	}
}
