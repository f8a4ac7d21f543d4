package com.valderia.ui.oversea;

import android.widget.Button;

import com.valderia.ui.R;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

/**
 * Callback for sending the forget-password auth code. On success it shows a toast and starts a
 * countdown on the given button.
 */
class ForgetPasswordSendCallback implements BranelinSDKCallback<String> {
    final LoginAccountUI ui;
    final Button forget_password_next_send;

    ForgetPasswordSendCallback(LoginAccountUI uI, Button button) {
        this.ui = uI;
        this.forget_password_next_send = button;
    }

    /**
     * Failure only clears the loading view. The button is left untouched and no countdown starts.
     */
    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.ui.removeLoadingView(this.ui.getActivity());
    }

    @Override
    public void success(String str) {
        this.ui.removeLoadingView(this.ui.getActivity());
        this.ui.showToastViewWithView(this.ui.getActivity().getString(R.string.uicore_authcode_send_succ));
        // countTimer gets the activity, the button and the send label string.
        ViewUtil.countTimer(this.ui.getActivity(), this.forget_password_next_send, this.ui.getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
    }
}
