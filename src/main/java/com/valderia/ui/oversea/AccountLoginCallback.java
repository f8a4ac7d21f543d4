/*
 * Receives the result of an account-and-password login. On success it clears the loading overlay,
 * closes the selection view it was given, passes the access token to loginSucc as an Account
 * login, and then records the email and password in the account history. On failure the loading
 * overlay is always removed first. Only domain code 5202 produces the blocked-account popup, and
 * that popup has no dismiss listener.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

// Callback para notificar conclusão do procedimento de login com conta
class AccountLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    
    private final LoginAccountUI loginAccountUI;
    /**
     * login_select is the view closed on success; email and password are kept only for the history
     * write that follows loginSucc.
     */
    private final View login_select;
    private final String email;
    private final String password;
    
    AccountLoginCallback(LoginAccountUI loginAccountUI, View login_select, String email, String password) {
        this.loginAccountUI = loginAccountUI;
        this.login_select = login_select;
        this.email = email;
        this.password = password;
    }
    
    @Override
    public void success(BranelinSDKLoginResult superaSDKLoginResult) {
        // Remove o loadingview
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        // Fecha a tela atual
        this.loginAccountUI.removeView(this.login_select);
        // Conclui o procedimento de login
        this.loginAccountUI.loginSucc(superaSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Account, this.loginAccountUI.getActivity().getString(R.string.uicore_Login_uccess));
        // Salva a conta no histórico
        this.loginAccountUI.save_history_account(this.email, this.password);
    }
    
    @Override
    public void failure(BranelinSDKError superaSDKError) {
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        // Any other error code shows nothing, so the user sees only the loading view disappear
        // while the selection view stays open.
        if(5202 == superaSDKError.getDomainCode()) {
            this.loginAccountUI.showPopView(this.loginAccountUI.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.loginAccountUI.getActivity().getString(R.string.uicore_confirm), null);
        }
    }
}
