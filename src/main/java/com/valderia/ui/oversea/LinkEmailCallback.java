/*
 * Handles the result of linking an email address to the signed-in account. Failure only clears the
 * loading view. Success clears it, removes the link-email view, shows a toast and reports the link
 * as an Email type.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.valderia.ui.listener.AccentCenterViewListener;
import com.valderia.ui.listener.UIListener;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.LinkResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LinkEmailCallback implements BranelinSDKCallback<LinkResult> {
    final LoginAccountUI ui;
    final View link_email;

    LinkEmailCallback(LoginAccountUI LoginAccountUI, View view) {
        this.ui = LoginAccountUI;
        this.link_email = view;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.ui.removeLoadingView(this.ui.getActivity());
    }

    @Override
    public void success(LinkResult linkResult) {
        this.ui.removeLoadingView(this.ui.getActivity());
        this.ui.removeView(this.link_email);
        this.ui.showToastViewWithView(this.ui.getActivity().getString(R.string.uicore_bind_fb_email_success));
        // The optional accent-center listener receives the account type itself, while baseView
        // receives LinkSuccessful with the type's name string on every success.
        AccentCenterViewListener accentCenterViewListener = this.ui.accentCenterViewListener;
        if (accentCenterViewListener != null) {
            accentCenterViewListener.linkSuccessful(BranelinSDKAccountType.Email);
        }
        this.ui.baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Email.getName());
    }
}
