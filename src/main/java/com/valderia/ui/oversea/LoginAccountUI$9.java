/*
 * Handles the result of a device-type login started from the login account screen. On success it
 * removes the captured view and the loading indicator, then passes the returned access token to
 * loginSucc; on failure it removes only the loading indicator and may show a popup.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$9 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountUI loginAccountUI;
    final View val$view;

    LoginAccountUI$9(LoginAccountUI loginAccountUI, View view) {
        this.loginAccountUI = loginAccountUI;
        this.val$view = view;
    }

    @Override
    public void failure(BranelinSDKError error) {
        BaseViewHolder holder = this.loginAccountUI;
        holder.removeLoadingView(holder.getActivity());
        // Only domain code 5202 shows a popup, built from the blocked-account and confirm strings;
        // any other error just ends with the loading indicator gone and the view left in place.
        if (5202 == error.getDomainCode()) {
            this.loginAccountUI.showPopView(this.loginAccountUI.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.loginAccountUI.getActivity().getString(R.string.uicore_confirm), null);
        }
    }

    @Override
    public void success(BranelinSDKLoginResult loginResult) {
        this.loginAccountUI.removeView(this.val$view);
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        this.loginAccountUI.loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.Device, this.loginAccountUI.getActivity().getString(R.string.uicore_Login_uccess));
    }
}
