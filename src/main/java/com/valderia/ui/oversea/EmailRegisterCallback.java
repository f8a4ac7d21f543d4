/*
 * Handles the reply to an email registration check and turns it into the second step, an email
 * login that creates the account. When the verify result carries no uid, it builds a
 * create-account request from the stored email, password and code, then hands control to
 * EmailRegisterLoginCallback, which reads these same final fields. When a uid is present, it
 * reports that the email is taken. Both the failure path and the taken-email path log a
 * fail_register event keyed by the email.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;

class EmailRegisterCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountUI ui;
    final String email;
    final String pwd;
    final String code;
    final View register;

    EmailRegisterCallback(LoginAccountUI ui, String email, String pwd, String code, View register) {
        this.ui = ui;
        this.email = email;
        this.pwd = pwd;
        this.code = code;
        this.register = register;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.ui.removeLoadingView(this.ui.getActivity());
        BranelinSDKEvents.logCustomEvent("fail_register", new EmailRegisterFailEvent(this));
    }

    @Override
    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
        // A blank uid means no account exists yet. The loading view is left up on this branch
        // because EmailRegisterLoginCallback removes it when the login finishes.
        if (StringUtil.isBlank(branelinSDKLoginResult.getAccessToken().getUserVerifyResult().getUid())) {
            LoginWithEmailRequest loginWithEmailRequest = new LoginWithEmailRequest(this.email, this.pwd);
            loginWithEmailRequest.setCode(this.code);
            loginWithEmailRequest.setCreateAccount(true);
            loginWithEmailRequest.setAuthCode(branelinSDKLoginResult.getAccessToken().getUserVerifyResult().getAuthCode());
            BranelinSDKLoginManager.getInstance().loginWithEmail(this.ui.getActivity(), loginWithEmailRequest, new EmailRegisterLoginCallback(this));
            return;
        }
        // A uid is present, so the email is already registered and no login is attempted.
        this.ui.removeLoadingView(this.ui.getActivity());
        this.ui.showToastViewWithView(this.ui.getActivity().getString(R.string.uicore_this_email_has_register_before_please_log_in));
        BranelinSDKEvents.logCustomEvent("fail_register", new EmailRegisterExistsEvent(this));
    }
}
