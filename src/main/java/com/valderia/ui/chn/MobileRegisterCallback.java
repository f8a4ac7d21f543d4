/*
 * Handles the verify-only mobile request sent by RegisterConfirmClickListener and decides whether
 * sign-up may go on. It keeps the phone and password so that the later account-creating request
 * can reuse them.
 */
package com.valderia.ui.chn;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class MobileRegisterCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final RegisterConfirmClickListener parent;
    final String phone;
    final String password;

    MobileRegisterCallback(RegisterConfirmClickListener registerConfirmClickListener, String phone, String password) {
        this.parent = registerConfirmClickListener;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        parent.uiv.removeLoadingView(parent.uiv.getActivity());
    }

    @Override
    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
        parent.uiv.removeLoadingView(parent.uiv.getActivity());
        BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();
        // A non-blank uid in the verify result means the phone already belongs to an account, so
        // the user is told to log in and no account is created. A blank uid moves on to the
        // activation-code step.
        if (!StringUtil.isBlank(accessToken.getUserVerifyResult().getUid())) {
            parent.uiv.showToastViewWithView("该手机号已经注册过，请登录!");
        } else {
            // 手机号未注册，先校验激活码再创建账号
            parent.uiv.checkEnterActiveCode(accessToken, new MobileActiveCodeListener(this, accessToken));
        }
    }
}
