/*
 * Handles the outcome of verifying a stored token at auto-login. Success clears the loading
 * overlay, asks BranelinSDKLoginManager for the last login type recorded for the activity, and
 * passes the token with that type to loginSucc. Failure picks one branch in order: blocked
 * account, network error with a retry tip, a chained device login when BaseView.isOnlyDevice()
 * holds, or else the login popup. The loginAccountUI field is package-visible so the dismiss
 * listener and AutoLoginDeviceCreateCallback can reach the same UI through this object.
 */
package com.valderia.ui.oversea;

import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

// Callback para verificação de autologin
class AutoLoginCallback implements BranelinSDKCallback<BranelinSDKAccessToken> {
    
    final LoginAccountUI loginAccountUI;
    
    AutoLoginCallback(LoginAccountUI loginAccountUI) {
        this.loginAccountUI = loginAccountUI;
    }

    @Override
    public void success(BranelinSDKAccessToken branelinSDKAccessToken) {

        // Remove o loadingview
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        BranelinSDKLoginManager loginManager;
        BranelinSDKAccountType lastLoginType;

        // Obtém o último tipo de login
        loginManager = BranelinSDKLoginManager.getInstance();
        // Unlike the other callbacks, which pass a fixed account type, this one reports whatever
        // type the SDK recorded for the previous login.
        lastLoginType = loginManager.lastLoginType(this.loginAccountUI.getActivity());

        // Finaliza o processo de login
        this.loginAccountUI.loginSucc(branelinSDKAccessToken,lastLoginType, this.loginAccountUI.getActivity().getString(R.string.uicore_Automatically_Login));
    }

    @Override
    public void failure(BranelinSDKError superaSDKError) {
        
        // The domain code is checked before the client codes, so an error carrying 5202 gets the
        // blocked popup even if its client code is 100009 or 100010. Dismissing that popup opens
        // the login popup through AutoLoginBlockedDismissListener.
        if(5202 == superaSDKError.getDomainCode()) {
            // Remove o loadingview
            this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
            // Exibe a notificação de conta bloqueada
            this.loginAccountUI.showPopView(this.loginAccountUI.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.loginAccountUI.getActivity().getString(R.string.uicore_confirm), new AutoLoginBlockedDismissListener(this));
        }
        else if(100009 == superaSDKError.getClientCode() || 100010 == superaSDKError.getClientCode()) {
            // Remove o loadingview
            this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
            // Mensagem de falha de rede
            this.loginAccountUI.show_tips(this.loginAccountUI.getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), "verifyToken");
        }
        else if(BaseView.isOnlyDevice()) {
            // Efetua o login via Device (guest)
            LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
            // The loading view is not removed in this branch because the device request is still
            // pending. AutoLoginDeviceCreateCallback removes it when that request finishes.
            loginWithDeviceRequest.setCreateAccount(true);
            // The chained callback wraps this object, and the "verifyToken" tag above marks the
            // tip differently from the "deviceLogin" tag used after this request.
            BranelinSDKLoginManager.getInstance().loginWithDevice(this.loginAccountUI.getActivity(), loginWithDeviceRequest, new AutoLoginDeviceCreateCallback(this));
        }
        else {
            // Remove o loadingview
            this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
            // Exibe o popup de login
            this.loginAccountUI.loginPopView();
        }

    }
}
