/*
 * Handles the result of a device login started directly from the login UI. Success removes the
 * loading overlay and passes the access token to loginSucc as a Device login, without closing any
 * view or saving history. Failure always removes the overlay first. It then shows one of three
 * outcomes: the blocked-account popup for domain code 5202, the poor-network retry tip for client
 * codes 100009 or 100010, or the generic login-failed retry tip.
 */
package com.valderia.ui.oversea;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

// Callback para login com Device
class DeviceLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    
    /**
     * Package-visible so DeviceLoginBlockedDismissListener can open the login popup after the
     * blocked-account popup closes.
     */
    final LoginAccountUI loginAccountUI;
    
    DeviceLoginCallback(LoginAccountUI loginAccountUI) {
        this.loginAccountUI = loginAccountUI;
    }
    
    @Override
    public void success(BranelinSDKLoginResult superaSDKLoginResult) {
        // Remove o loadingview
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        
        // Efetua o procedimento de login
        this.loginAccountUI.loginSucc(superaSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Device, this.loginAccountUI.getActivity().getString(R.string.uicore_Login_uccess));
    }
    
    @Override
    public void failure(BranelinSDKError superaSDKError) {
        // Remove o loadingview
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        
        if(5202 == superaSDKError.getDomainCode()) {
            this.loginAccountUI.showPopView(this.loginAccountUI.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.loginAccountUI.getActivity().getString(R.string.uicore_confirm), new DeviceLoginBlockedDismissListener(this));
        }
        else if(100009 == superaSDKError.getClientCode() || 100010 == superaSDKError.getClientCode()) {
            // Both tips carry the "deviceLogin" tag, the same one AutoLoginDeviceCreateCallback
            // uses.
            this.loginAccountUI.show_tips(this.loginAccountUI.getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), "deviceLogin");
        }
        else {
            this.loginAccountUI.show_tips(this.loginAccountUI.getActivity().getString(R.string.uicore_login_failed_Click_to_retry), "deviceLogin");
        }
    }
}
