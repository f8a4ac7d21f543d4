package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

// Callback para notificar o processo de reset de senha
// no fluxo de redefinição de senha
class ResetPasswordCallback implements BranelinSDKCallback<String> {
    
    private final LoginAccountUI loginAccountUI;
    /**
     * The forget-password view, or the account center's reset-password view when
     * fromAccountCenter is set.
     */
    private final View forget_password_next;
    private final boolean fromAccountCenter;
    
    ResetPasswordCallback(LoginAccountUI loginAccountUI, View forget_password_next, boolean fromAccountCenter) {
        this.loginAccountUI = loginAccountUI;
        this.forget_password_next = forget_password_next;
        this.fromAccountCenter = fromAccountCenter;
    }
    
    /**
     * The reset view is removed before the next screen shows, and only on success: the account
     * center when the reset came from there, else the login choice.
     */
    @Override
    public void success(String s) {
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        this.loginAccountUI.showToastViewWithView(this.loginAccountUI.getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
        this.loginAccountUI.removeView(this.forget_password_next);
        if (fromAccountCenter) {
            this.loginAccountUI.show_account_center();
        } else {
            this.loginAccountUI.show_login_select();
        }
    }
    
    @Override
    public void failure(BranelinSDKError superaSDKError) {
        // On failure only the loading view goes; the reset view stays open and no message is
        // shown.
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
    }
}
