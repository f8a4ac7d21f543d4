/*
 * Second step of mobile sign-up: when the activation-code entry closes with a code, it sends a
 * mobile login request that creates the account and hands the result to MobileLoginCallback. The
 * phone and password come from the MobileRegisterCallback that created it. The auth code comes
 * from the token that callback received from the earlier verify-only request.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;

class MobileActiveCodeListener implements UIDismissListener<String> {
    final MobileRegisterCallback parent;
    final BranelinSDKAccessToken token;

    MobileActiveCodeListener(MobileRegisterCallback mobileRegisterCallback, BranelinSDKAccessToken branelinSDKAccessToken) {
        this.parent = mobileRegisterCallback;
        this.token = branelinSDKAccessToken;
    }

    @Override
    public void onDismiss(String activeCode) {
        parent.parent.uiv.addLoadingView(parent.parent.uiv.getActivity());
        LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(parent.phone, "1234", parent.password, false);
        loginWithMobileRequest.setCreateAccount(true);
        loginWithMobileRequest.setAuthCode(token.getUserVerifyResult().getAuthCode());
        loginWithMobileRequest.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithMobile(parent.parent.uiv.getActivity(), loginWithMobileRequest, new MobileLoginCallback(this));
    }
}
