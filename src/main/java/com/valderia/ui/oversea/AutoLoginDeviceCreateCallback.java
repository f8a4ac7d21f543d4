/*
 * Completes the device login that AutoLoginCallback starts when token verification fails in
 * device-only mode. Success removes the loading overlay that was left running for this chain and
 * reports the token to loginSucc as a Device login. Failure removes the overlay and shows one
 * message. For domain code 5202 it shows the blocked-account popup, whose dismiss listener opens
 * the login popup. For client codes 100009 and 100010, and for every other error, it shows a retry
 * tip tagged "deviceLogin".
 */
package com.valderia.ui.oversea;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

// Callback para login com Device após falha no autologin
class AutoLoginDeviceCreateCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    
    /**
     * Package-visible so AutoLoginDeviceCreateBlockedDismissListener can walk from this callback
     * to the shared LoginAccountUI.
     */
    final AutoLoginCallback autoLoginCallback;
    
    AutoLoginDeviceCreateCallback(AutoLoginCallback autoLoginCallback) {
        this.autoLoginCallback = autoLoginCallback;
    }
    
    @Override
    public void success(BranelinSDKLoginResult result) {
        // Remove o loadingview
        this.autoLoginCallback.loginAccountUI.removeLoadingView(this.autoLoginCallback.loginAccountUI.getActivity());
        
        // Efetua o procedimento de login
        this.autoLoginCallback.loginAccountUI.loginSucc(result.getAccessToken(), BranelinSDKAccountType.Device, this.autoLoginCallback.loginAccountUI.getActivity().getString(R.string.uicore_Login_uccess));
    }
    
    @Override
    public void failure(BranelinSDKError error) {
        // Remove o loadingview
        this.autoLoginCallback.loginAccountUI.removeLoadingView(this.autoLoginCallback.loginAccountUI.getActivity());
        
        if (5202 == error.getDomainCode()) {
            this.autoLoginCallback.loginAccountUI.showPopView(this.autoLoginCallback.loginAccountUI.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.autoLoginCallback.loginAccountUI.getActivity().getString(R.string.uicore_confirm), new AutoLoginDeviceCreateBlockedDismissListener(this));
        }
        else if (100009 == error.getClientCode() || 100010 == error.getClientCode()) {
            // The network case and the generic case differ only in the tip text; both carry the
            // same "deviceLogin" tag.
            this.autoLoginCallback.loginAccountUI.show_tips(this.autoLoginCallback.loginAccountUI.getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), "deviceLogin");
        }
        else {
            this.autoLoginCallback.loginAccountUI.show_tips(this.autoLoginCallback.loginAccountUI.getActivity().getString(R.string.uicore_login_failed_Click_to_retry), "deviceLogin");
        }
    }
}
