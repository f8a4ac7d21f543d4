/*
 * Completes a Google sign-in started from the given view. Success removes that view, clears the
 * loading view and hands the access token to loginSucc as a Google login. Failure clears the
 * loading view and may show a popup.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class GoogleLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountUI ui;
    final View view;

    GoogleLoginCallback(LoginAccountUI ui, View view) {
        this.ui = ui;
        this.view = view;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.ui.removeLoadingView(this.ui.getActivity());
        // The blocked-account popup appears only for domain code 5202; any other error just ends
        // the loading state.
        if (5202 == branelinSDKError.getDomainCode()) {
            this.ui.showPopView(this.ui.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.ui.getActivity().getString(R.string.uicore_confirm), null);
        }
    }

    @Override
    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
        // The caller's view is removed first, so the Google screen is already gone by the time
        // loginSucc runs.
        this.ui.removeView(this.view);
        this.ui.removeLoadingView(this.ui.getActivity());
        this.ui.loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Google, this.ui.getActivity().getString(R.string.uicore_Login_uccess));
    }
}
