/*
 * Handles the result of the second mobile login sent with the active code. Both paths first remove
 * the loading view. A failure with client code 100010 shows a retry popup that returns to one-key
 * login; any other failure opens the phone auth screen. Success finishes login at once, except for
 * a new account whose token has showActiveOK equal to 1, where login waits until the success popup
 * is dismissed.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUIV2$63$1$1 implements BranelinSDKCallback<BranelinSDKLoginResult> {

    final LoginAccountCenterUIV2$63$1 parent;

    LoginAccountCenterUIV2$63$1$1(LoginAccountCenterUIV2$63$1 loginAccountCenterUIV2$63$1) {
        this.parent = loginAccountCenterUIV2$63$1;
    }

    @Override
    public void failure(BranelinSDKError errorInfo) {
        this.parent.parent.ui.removeLoadingView(parent.parent.ui.getActivity());

        // Unlike $63.failure, there is no 101018 early return and no taptap branch here.
        if (errorInfo.getClientCode() == 100010) {
            parent.parent.ui.showPopView(
                    "网络不佳，请重试", "重试",
                    new LoginAccountCenterUIV2$63$1$1$2(LoginAccountCenterUIV2$63$1$1.this));
        } else {
            parent.parent.ui.showLoginPhoneAuthUI();
        }
    }

    @Override
    public void success(BranelinSDKLoginResult result) {
        this.parent.parent.ui.removeLoadingView(parent.parent.ui.getActivity());

        BranelinSDKAccessToken token = result.getAccessToken();

        if (token.isNew_account()) {
            if (token.getShowActiveOK() == 1) {
                ActiveCodeVerifySuccessPopup popup = new ActiveCodeVerifySuccessPopup(parent.parent.ui.getActivity(),
                        new LoginAccountCenterUIV2$63$1$1$1(LoginAccountCenterUIV2$63$1$1.this, token));
                popup.show();
            } else {
                parent.parent.ui.loginSucc(token, BranelinSDKAccountType.Mobile);

            }
        } else {
            parent.parent.ui.loginSucc(token, BranelinSDKAccountType.Mobile);
        }
    }

}
