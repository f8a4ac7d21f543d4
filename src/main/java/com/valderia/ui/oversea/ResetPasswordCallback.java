package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

// Callback para notificar o processo de reset de senha
// no fluxo de redefinição de senha
class ResetPasswordCallback implements BranelinSDKCallback<String> {
    
    private final LoginAccountUI loginAccountUI;
    private final View forget_password_next;
    
    ResetPasswordCallback(LoginAccountUI loginAccountUI, View forget_password_next) {
        this.loginAccountUI = loginAccountUI;
        this.forget_password_next = forget_password_next;
    }
    
    /**
     * The reset view is removed before show_login_select runs, and only on success.
     */
    @Override
    public void success(String s) {
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        this.loginAccountUI.showToastViewWithView(this.loginAccountUI.getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
        this.loginAccountUI.removeView(this.forget_password_next);
        this.loginAccountUI.show_login_select();
    }
    
    @Override
    public void failure(BranelinSDKError superaSDKError) {
        // On failure only the loading view goes; forget_password_next stays open and no message is
        // shown.
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
    }
}
