/*
 * Reacts to the result of linking a Google account. Both outcomes clear the loading view on the
 * Activity passed in. On success it marks the label bound and disables the Google row through the
 * UI's constraintLayout8 field rather than a captured view. It then shows a toast and reports the
 * link first to the optional accent-center listener and then to baseView.
 */
package com.valderia.ui.oversea;

import android.app.Activity;
import android.widget.TextView;

import com.valderia.ui.R;
import com.valderia.ui.listener.AccentCenterViewListener;
import com.valderia.ui.listener.UIListener;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.LinkResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class GoogleLinkCallback implements BranelinSDKCallback<LinkResult> {
    final LoginAccountUI ui;
    final Activity activity;
    final TextView textView27;

    GoogleLinkCallback(LoginAccountUI ui, Activity activity, TextView textView) {
        this.ui = ui;
        this.activity = activity;
        this.textView27 = textView;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.ui.removeLoadingView(this.activity);
    }

    @Override
    public void success(LinkResult linkResult) {
        this.ui.removeLoadingView(this.activity);
        this.textView27.setText(this.ui.getActivity().getString(R.string.uicore_Bound));
        this.textView27.setTextColor(-5197648);
        // The row is read from the UI when the success arrives, so constraintLayout8 must already
        // be non-null on LoginAccountUI when the link returns.
        this.ui.constraintLayout8.setEnabled(false);
        this.ui.showToastViewWithView(this.ui.getActivity().getString(R.string.uicore_bind_fb_email_success));
        AccentCenterViewListener accentCenterViewListener = this.ui.accentCenterViewListener;
        if (accentCenterViewListener != null) {
            accentCenterViewListener.linkSuccessful(BranelinSDKAccountType.Google);
        }
        this.ui.baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Google.getName());
    }
}
