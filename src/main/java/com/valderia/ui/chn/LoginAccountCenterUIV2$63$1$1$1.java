/*
 * Finishes login with the saved token as a mobile account when the popup shown for a new account
 * is dismissed, so login completes only after that popup closes.
 */
package com.valderia.ui.chn;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.sdk.special_popup.BasePopup;

class LoginAccountCenterUIV2$63$1$1$1 implements BasePopup.OnDismissListener {

    final LoginAccountCenterUIV2$63$1$1 parent;
    final BranelinSDKAccessToken token;

    LoginAccountCenterUIV2$63$1$1$1(LoginAccountCenterUIV2$63$1$1 loginAccountCenterUIV2$63$1$1, BranelinSDKAccessToken branelinSDKAccessToken) {
        this.parent = loginAccountCenterUIV2$63$1$1;
        this.token = branelinSDKAccessToken;
    }

    @Override
    public void onDismiss() {
        this.parent.parent.parent.ui.loginSucc(token, BranelinSDKAccountType.Mobile);
    }
}
