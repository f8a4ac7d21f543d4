/*
 * Handles the Facebook login result for the Facebook login view. Success closes login_fb_ui before
 * removing the loading overlay, the reverse of the order in FacebookSelectLoginCallback. It then
 * reports the token to loginSucc as a Facebook login, and no history is saved. Failure removes the
 * overlay and, for domain code 5202 only, shows the blocked-account popup without a dismiss
 * listener, leaving the Facebook view open.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

// Callback para login com Facebook
class FacebookLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    
    private final LoginAccountUI loginAccountUI;
    /**
     * This view is removed on success and left untouched on failure.
     */
    private final View login_fb_ui;
    
    FacebookLoginCallback(LoginAccountUI loginAccountUI, View login_fb_ui) {
        this.loginAccountUI = loginAccountUI;
        this.login_fb_ui = login_fb_ui;
    }
    
    @Override
    public void success(BranelinSDKLoginResult superaSDKLoginResult) {
        // Fecha a tela atual
        this.loginAccountUI.removeView(this.login_fb_ui);
        // Remove o loadingview
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        // Efetua o procedimento de login
        this.loginAccountUI.loginSucc(superaSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Facebook, this.loginAccountUI.getActivity().getString(R.string.uicore_Login_uccess));
    }
    
    @Override
    public void failure(BranelinSDKError superaSDKError) {
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        if(5202 == superaSDKError.getDomainCode()) {
            this.loginAccountUI.showPopView(this.loginAccountUI.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.loginAccountUI.getActivity().getString(R.string.uicore_confirm), null);
        }
    }
}
