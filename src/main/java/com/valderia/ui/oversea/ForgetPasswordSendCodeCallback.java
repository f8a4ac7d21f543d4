/*
 * Completes a forgot-password code request made from a Button. The loading view is removed on
 * either outcome, and a confirmation toast is shown on success.
 */
package com.valderia.ui.oversea;

import android.widget.Button;

import com.valderia.ui.R;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class ForgetPasswordSendCodeCallback implements BranelinSDKCallback<String> {
    final LoginAccountUI ui;
    final Button forget_password_next_send;

    ForgetPasswordSendCodeCallback(LoginAccountUI ui, Button button) {
        this.ui = ui;
        this.forget_password_next_send = button;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.ui.removeLoadingView(this.ui.getActivity());
    }

    @Override
    public void success(String str) {
        this.ui.removeLoadingView(this.ui.getActivity());
        this.ui.showToastViewWithView(this.ui.getActivity().getString(R.string.uicore_authcode_send_succ));
        // A fresh timer is built for each success and started at once, with the send label and the
        // arguments 0, 0 and 60. The failure path does nothing beyond dismissing the loading view.
        ViewUtil.countTimer(this.ui.getActivity(), this.forget_password_next_send, this.ui.getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
    }
}
