/*
 * When a dialog is dismissed with an invite code, this shows the loading view and sends a mobile
 * login request that creates an account. The request carries the mobile number and auth code
 * captured at construction, with the invite code as its active code. The login result is handled
 * by LoginAccountCenterUI$60$1$1.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;

class LoginAccountCenterUI$60$1 implements UIDismissListener<String> {

    final LoginAccountCenterUI$60 outer;
	final String authCode;
	final String mobile;
    
    /**
     * The arguments arrive as mobile then auth code, which is the reverse of the field declaration
     * order.
     */
    LoginAccountCenterUI$60$1(LoginAccountCenterUI$60 outer, String mobile, String authCode) {
        this.outer = outer;
		this.mobile = mobile;
		this.authCode = authCode;
    }

    @Override
    public void onDismiss(String inviteCode) {
        // The loading view is added before the request is sent, so the result handler is expected
        // to remove it.
        outer.loginUI.addLoadingView(outer.loginUI.getActivity());
        LoginWithMobileRequest request = new LoginWithMobileRequest(mobile, null, false, true);
        request.setAuthCode(authCode);
		// The invite code from the dismissal is passed as the active code unchanged.
		request.setActiveCode(inviteCode);
		request.setCreateAccount(true);
		
		BranelinSDKLoginManager.getInstance().loginWithMobile(outer.loginUI.getActivity(), request, new LoginAccountCenterUI$60$1$1(this));
    }

}
