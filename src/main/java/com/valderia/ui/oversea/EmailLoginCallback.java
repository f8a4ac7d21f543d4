/*
 * Reports the result of an email-and-password login to LoginAccountUI. On success the loading
 * overlay and the given selection view are removed, the token goes to loginSucc as an Email login,
 * and the email and password are stored through save_history_account. On failure only the loading
 * overlay is cleared, and the selection view stays open. Domain code 5202 additionally shows the
 * blocked-account popup with no dismiss listener.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

// Callback para login com E-mail
class EmailLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    
    private final LoginAccountUI loginAccountUI;
    /**
     * login_select is the view removed on success; email and password are held only for the
     * history write.
     */
    private final View login_select;
    private final String email;
    private final String password;
    
    EmailLoginCallback(LoginAccountUI loginAccountUI, View login_select, String email, String password) {
        this.loginAccountUI = loginAccountUI;
        this.login_select = login_select;
        this.email = email;
        this.password = password;
    }
    
    /**
     * Same sequence as AccountLoginCallback but reported as BranelinSDKAccountType.Email; history
     * is written only after loginSucc, never on failure.
     */
    @Override
    public void success(BranelinSDKLoginResult superaSDKLoginResult) {
        // Remove o loadingview
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        // Fecha a tela atual
        this.loginAccountUI.removeView(this.login_select);
        // Efetua o procedimento de login
        this.loginAccountUI.loginSucc(superaSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Email, this.loginAccountUI.getActivity().getString(R.string.uicore_Login_uccess));
        // Persiste a conta
        this.loginAccountUI.save_history_account(this.email, this.password);
    }
    
    @Override
    public void failure(BranelinSDKError superaSDKError) {
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        // Errors other than 5202 show no message.
        if(5202 == superaSDKError.getDomainCode()) {
            this.loginAccountUI.showPopView(this.loginAccountUI.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.loginAccountUI.getActivity().getString(R.string.uicore_confirm), null);
        }
    }
}
