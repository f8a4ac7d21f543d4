/*
 * Listener passed to checkEnterActiveCode. When it is dismissed with the entered active code, it
 * shows a loading view and sends a second mobile login built from the phone number and auth code
 * in the first token, asking to create the account. $63$1$1 handles the result.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;

class LoginAccountCenterUIV2$63$1 implements UIDismissListener<String> {

    final LoginAccountCenterUIV2$63 parent;

    final String phoneNum;

    final String authCode;

    LoginAccountCenterUIV2$63$1(LoginAccountCenterUIV2$63 parent, String phoneNum, String authCode) {
        this.parent = parent;
        this.phoneNum = phoneNum;
        this.authCode = authCode;
    }

    @Override
    public void onDismiss(String data) {
        this.parent.ui.addLoadingView(parent.ui.getActivity());

        LoginWithMobileRequest request3 = new LoginWithMobileRequest(phoneNum, null, false,
                true);
        request3.setAuthCode(authCode);
        request3.setActiveCode(data);
        request3.setCreateAccount(true);

        BranelinSDKLoginManager.getInstance().loginWithMobile(parent.ui.getActivity(), request3,
                new LoginAccountCenterUIV2$63$1$1(LoginAccountCenterUIV2$63$1.this));
    }
}
