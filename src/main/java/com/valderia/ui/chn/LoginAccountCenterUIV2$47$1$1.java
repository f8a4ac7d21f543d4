/*
 * Second login step of the code-box flow: when the active-code prompt is dismissed, it shows a
 * loading view and sends another mobile login that carries the stored auth code, the entered
 * active code and account creation, with $47$1$1$1 receiving the result.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;

class LoginAccountCenterUIV2$47$1$1 implements UIDismissListener<String> {

    /**
     * The outer login callback; the UI is reached through its own parent, two hops up.
     */
    final LoginAccountCenterUIV2$47$1 parent;

    final String phoneNum;

    final String authCode;

    LoginAccountCenterUIV2$47$1$1(LoginAccountCenterUIV2$47$1 parent, String phoneNum, String authCode) {
        this.parent = parent;
        this.phoneNum = phoneNum;
        this.authCode = authCode;
    }

    @Override
    public void onDismiss(String data) {
        this.parent.parent.ui.addLoadingView(parent.parent.ui.getActivity());
        LoginWithMobileRequest request3 = new LoginWithMobileRequest(phoneNum, "1234", true,
                false);
        request3.setAuthCode(authCode);
        request3.setActiveCode(data);
        request3.setCreateAccount(true);
        BranelinSDKLoginManager.getInstance().loginWithMobile(parent.parent.ui.getActivity(), request3,
                new LoginAccountCenterUIV2$47$1$1$1(LoginAccountCenterUIV2$47$1$1.this));
    }
}
