/*
 * Handles the reply to a forgot-password code send whose control is a TextView. The loading view
 * is removed on both outcomes.
 */
package com.valderia.ui.oversea;

import android.widget.TextView;

import com.valderia.ui.R;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class ForgetPasswordSendTextCallback implements BranelinSDKCallback<String> {
    final LoginAccountUI ui;
    final TextView forget_password_next_send;

    ForgetPasswordSendTextCallback(LoginAccountUI ui, TextView textView) {
        this.ui = ui;
        this.forget_password_next_send = textView;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.ui.removeLoadingView(this.ui.getActivity());
    }

    @Override
    public void success(String str) {
        this.ui.removeLoadingView(this.ui.getActivity());
        this.ui.showToastViewWithView(this.ui.getActivity().getString(R.string.uicore_authcode_send_succ));
        // On success, after the toast, a ViewUtil.countTimer timer is started on the TextView with
        // the send label and the arguments 0, 0 and 60. Failure starts no timer.
        ViewUtil.countTimer(this.ui.getActivity(), this.forget_password_next_send, this.ui.getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
    }
}
