/*
 * Handles the result of a mobile login that carries a next-page value. Failure removes the loading
 * view, then stops for client code 101018 and offers a retry popup for 100010. Otherwise it opens
 * showTapTapLoginUI or the phone auth screen, depending on whether the next page is "taptap".
 * Success finishes login directly unless user verification is needed; in that case the active-code
 * prompt is shown and $63$1 runs the second login.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeManager;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUIV2$63 implements BranelinSDKCallback<BranelinSDKLoginResult> {

    final LoginAccountCenterUIV2 ui;

    final String val$nextPage;

    LoginAccountCenterUIV2$63(
            LoginAccountCenterUIV2 loginAccountCenterUIV2, String str) {
        this.ui = loginAccountCenterUIV2;
        this.val$nextPage = str;
    }

    @Override
    public void failure(BranelinSDKError errorInfo) {
        this.ui.removeLoadingView(ui.getActivity());

        // This check runs before the 100010 check, so for this code nothing happens beyond
        // removing the loading view.
        if (errorInfo.getClientCode() == 101018) {
            return;
        }

        if (errorInfo.getClientCode() == 100010) {
            ui.showPopView(
                    "网络不佳，请重试", "重试",
                    new LoginAccountCenterUIV2$63$2(LoginAccountCenterUIV2$63.this));
        } else if ("taptap".equals(val$nextPage)) {
            ui.showTapTapLoginUI();
        } else {
            ui.showLoginPhoneAuthUI();
        }
    }

    @Override
    public void success(BranelinSDKLoginResult result) {
        this.ui.removeLoadingView(ui.getActivity());
        BranelinSDKAccessToken token = result.getAccessToken();

        if (!ActiveCodeManager.getInstance().isNeedUserVerify()) {
            ui.loginSucc(token, BranelinSDKAccountType.Mobile);
        } else {
            // The verify branch relies on the token carrying a user verify result for both values.
            String authCode = token.getUserVerifyResult().getAuthCode();
            String phoneNum = token.getUserVerifyResult().getPhoneNum();

            ui.checkEnterActiveCode(token, new LoginAccountCenterUIV2$63$1(
                    LoginAccountCenterUIV2$63.this, phoneNum, authCode));
        }

    }

}
