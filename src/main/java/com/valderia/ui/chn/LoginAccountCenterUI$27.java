/*
 * Callback for an SDK request that yields a String: both outcomes clear the loading view, and
 * success also shows the send-succeeded toast and starts a countdown on the captured button.
 */
package com.valderia.ui.chn;

import android.widget.Button;

import com.valderia.ui.R;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$27 implements
		BranelinSDKCallback<String> {
	final LoginAccountCenterUI ui;
	final Button val$button;

	LoginAccountCenterUI$27(LoginAccountCenterUI ui, Button val$button) {
		this.ui = ui;
		this.val$button = val$button;
	}

	/**
	 * Failure only removes the loading view, so no message is shown and the button is left as it
	 * was.
	 */
	public void failure(BranelinSDKError error) {
		this.ui.removeLoadingView(this.ui.getActivity());
	}

	public void success(String string) {
		this.ui.removeLoadingView(this.ui.getActivity());
		this.ui.showToastViewWithView(this.ui.getActivity().getString(R.string.uicore_authcode_send_succ));
		// ViewUtil.countTimer gets the button, the label literal, two int arguments and 60, and
		// the returned timer is started at once without being stored.
		ViewUtil.countTimer(this.ui.getActivity(),
				this.val$button, "重新发送", -2500135, -12334647, 60).start();
	}
}
