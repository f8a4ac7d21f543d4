package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

/**
 * Handles the result of a password reset request.
 */
class ResetPasswordCallback implements BranelinSDKCallback<String> {
    final LoginAccountUI ui;
    final View reset_password;

    ResetPasswordCallback(LoginAccountUI uI, View reset_password) {
        this.ui = uI;
        this.reset_password = reset_password;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        // Failure only clears the loading view, and the reset view stays open.
        this.ui.removeLoadingView(this.ui.getActivity());
    }

    @Override
    public void success(String str) {
        // The toast comes first, then the reset view is removed and the account center is shown
        // again.
        this.ui.showToastViewWithView(this.ui.getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
        this.ui.removeLoadingView(this.ui.getActivity());
        this.ui.removeView(this.reset_password);
        this.ui.show_account_center();
    }
}
