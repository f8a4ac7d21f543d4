/*
 * Handles the register form's confirm button behind the throttle of its base class. It checks the
 * password fields, requires the privacy agreement, and then starts one of two sign-up flows chosen
 * by the configured main login methods. One is a verify-then-create mobile flow through
 * MobileRegisterCallback; the other is direct account creation through AccountRegisterCallback.
 * Those callbacks read its fields to reach the UI, the phone and the root view to remove.
 */
package com.valderia.ui.chn;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.R;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.core.BranelinSDKEvents;

import java.util.regex.Pattern;

class RegisterConfirmClickListener extends OnThrottleClickListener {
    final LoginAccountCenterUIV2 uiv;
    final EditText codeInput;
    final EditText passwordInput;
    final EditText confirmInput;
    final EditText phoneInput;
    final ImageView checkView;
    final View rootView;

    RegisterConfirmClickListener(LoginAccountCenterUIV2 loginAccountCenterUIV2, EditText codeInput, EditText passwordInput, EditText confirmInput, EditText phoneInput, ImageView imageView, View view) {
        this.uiv = loginAccountCenterUIV2;
        this.codeInput = codeInput;
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
        this.phoneInput = phoneInput;
        this.checkView = imageView;
        this.rootView = view;
    }

    @Override
    protected void onThrottleClick(View view) {
        // All four inputs are trimmed, so surrounding spaces never count toward length or pattern
        // checks.
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (StringUtil.isBlank(password) || StringUtil.isBlank(confirm)) {
            uiv.showToastViewWithView(uiv.getActivity().getString(R.string.uicore_pwd_isblank));
        } else if (!password.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
            uiv.showToastViewWithView(uiv.getActivity().getString(R.string.uicore_reg_pass));
        } else if (!password.equals(confirm)) {
            uiv.showToastViewWithView(uiv.getActivity().getString(R.string.uicore_pwd_different));
        } else {
            // The agreement check comes after validation, so the popup appears only for a valid
            // password, and this click then ends without sending any request.
            if (!uiv.isReadPrivacy) {
                uiv.showXieYIPopView(new CheckColorClickListener(this));
                return;
            }
            // Without the account-password method in the configured list, the phone path runs and
            // needs a pattern-matching number plus a code; for example, 13812345678 matches as 1,
            // 38 and eight digits. With it, the phone field's text is sent as the account with no
            // format check.
            if (!CnSDKParam.getInstance().getMainLoginMethods().contains("账号密码登录")) {
                if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", phone)) {
                    uiv.showToastViewWithView("请输入正确的手机号");
                } else if (StringUtil.isBlank(code)) {
                    uiv.showToastViewWithView(uiv.getActivity().getString(R.string.uicore_authcode_isblank));
                } else {
                    uiv.addLoadingView(uiv.getActivity());
                    BranelinSDKEvents.logCustomEvent("click_register_confirm", new MobileFromParams(this));
                    LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(phone, code, password, false);
                    // MobileRegisterCallback only inspects this result for an existing uid; the
                    // account itself is created by a later request.
                    loginWithMobileRequest.setUserVerify(true);
                    BranelinSDKLoginManager.getInstance().loginWithMobile(uiv.getActivity(), loginWithMobileRequest, new MobileRegisterCallback(this, phone, password));
                }
            } else {
                uiv.addLoadingView(uiv.getActivity());
                BranelinSDKEvents.logCustomEvent("click_register_confirm", new RegisterAccountFromParams(this));
                LoginWithAccountRequest loginWithAccountRequest = new LoginWithAccountRequest(phone, password, true);
                loginWithAccountRequest.setCreateAccount(true);
                BranelinSDKLoginManager.getInstance().loginWithAccount(uiv.getActivity(), loginWithAccountRequest, new AccountRegisterCallback(this, phone));
            }
        }
    }
}
