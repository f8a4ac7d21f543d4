/*
 * Handles a Facebook login result started from a selection view. Success removes the loading
 * overlay, then the view passed in, and then reports the token to loginSucc as a Facebook login.
 * Failure always clears the overlay. For domain code 5202 alone it shows the blocked-account popup
 * with a null dismiss listener; other errors show nothing and keep the view open.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

// Callback para login com Facebook
class FacebookSelectLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    
    private final LoginAccountUI loginAccountUI;
    /**
     * This is whichever view started the login, and it is removed only after a successful login.
     */
    private final View view;
    
    FacebookSelectLoginCallback(LoginAccountUI loginAccountUI, View view) {
        this.loginAccountUI = loginAccountUI;
        this.view = view;
    }
    
    @Override
    public void success(BranelinSDKLoginResult superaSDKLoginResult) {
        // Remove o loadingview
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        // Fecha a view atual
        this.loginAccountUI.removeView(this.view);
        // Efetua o procedimento de login
        this.loginAccountUI.loginSucc(superaSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Facebook, this.loginAccountUI.getActivity().getString(R.string.uicore_Login_uccess));
    }
    
    @Override
    public void failure(BranelinSDKError superaSDKError) {
        // Remove o loadingview
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        if(5202 == superaSDKError.getDomainCode()) {
            this.loginAccountUI.showPopView(this.loginAccountUI.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.loginAccountUI.getActivity().getString(R.string.uicore_confirm), null);
        }
    }
}
