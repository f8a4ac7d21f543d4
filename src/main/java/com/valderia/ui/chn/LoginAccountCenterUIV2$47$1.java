/*
 * Handles the result of the mobile login that $47 starts. Failure only removes the loading view.
 * On success it hides the keyboard and the loading view. It then either finishes login and removes
 * the input view, or, when ActiveCodeManager reports that user verification is needed, asks for an
 * active code and passes the token's auth code and phone number to $47$1$1 for a second login.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeManager;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUIV2$47$1 implements BranelinSDKCallback<BranelinSDKLoginResult> {

    final LoginAccountCenterUIV2$47 parent;

    LoginAccountCenterUIV2$47$1(
            LoginAccountCenterUIV2$47 loginAccountCenterUIV2$47) {
        this.parent = loginAccountCenterUIV2$47;
    }

    @Override
    public void failure(BranelinSDKError errorInfo) {
        parent.ui.removeLoadingView(parent.ui.getActivity());
    }

    @Override
    public void success(BranelinSDKLoginResult result) {
        BranelinSDKAccessToken accessToken = result.getAccessToken();
        ViewUtil.hideKeyboard(parent.ui.getActivity());
        parent.ui.removeLoadingView(parent.ui.getActivity());

        if (!ActiveCodeManager.getInstance().isNeedUserVerify()) {
            parent.ui.loginSucc(accessToken, BranelinSDKAccountType.Mobile);
            parent.ui.removeView(parent.val$otherView);
        } else {
            // In this branch the input view is left in place; only the direct branch removes it.
            String authCode = accessToken.getUserVerifyResult().getAuthCode();
            String phoneNum = accessToken.getUserVerifyResult().getPhoneNum();

            parent.ui.checkEnterActiveCode(accessToken, new LoginAccountCenterUIV2$47$1$1(
                    LoginAccountCenterUIV2$47$1.this, phoneNum, authCode));
        }

    }

}
