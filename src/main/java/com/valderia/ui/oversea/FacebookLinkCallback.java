/*
 * Reacts to the result of linking a Facebook account to the current login. Both outcomes clear the
 * loading view on the Activity given at construction. Success also rewrites the bound-state label,
 * disables the Facebook row, shows a toast and tells both listeners that the link worked.
 */
package com.valderia.ui.oversea;

import android.app.Activity;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valderia.ui.R;
import com.valderia.ui.listener.AccentCenterViewListener;
import com.valderia.ui.listener.UIListener;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.LinkResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class FacebookLinkCallback implements BranelinSDKCallback<LinkResult> {
    final LoginAccountUI ui;
    final Activity activity;
    final TextView textView25;
    final ConstraintLayout constraintLayout7;

    FacebookLinkCallback(LoginAccountUI ui, Activity activity, TextView textView, ConstraintLayout constraintLayout) {
        this.ui = ui;
        this.activity = activity;
        this.textView25 = textView;
        this.constraintLayout7 = constraintLayout;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.ui.removeLoadingView(this.activity);
    }

    @Override
    public void success(LinkResult linkResult) {
        this.ui.removeLoadingView(this.activity);
        this.textView25.setText(this.ui.getActivity().getString(R.string.uicore_Bound));
        this.textView25.setTextColor(-5197648);
        // Disabling the row keeps further taps on it from starting another link.
        this.constraintLayout7.setEnabled(false);
        this.ui.showToastViewWithView(this.ui.getActivity().getString(R.string.uicore_bind_fb_email_success));
        // The accent-center listener is optional and is null-checked. baseView is notified in
        // either case, after the listener.
        AccentCenterViewListener accentCenterViewListener = this.ui.accentCenterViewListener;
        if (accentCenterViewListener != null) {
            accentCenterViewListener.linkSuccessful(BranelinSDKAccountType.Facebook);
        }
        // Passes the account type's name, so the UI callback receiver can tell which provider was
        // linked.
        this.ui.baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Facebook.getName());
    }
}
