/*
 * Handles the result of linking a mobile number. Failure clears the loading view; success also
 * removes the link-mobile view and shows a toast.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.valderia.ui.listener.UIListener;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.LinkResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LinkMobileCallback implements BranelinSDKCallback<LinkResult> {
    final LoginAccountUI ui;
    final View link_mobile;

    LinkMobileCallback(LoginAccountUI ui, View link_mobile) {
        this.ui = ui;
        this.link_mobile = link_mobile;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.ui.removeLoadingView(this.ui.getActivity());
    }

    @Override
    public void success(LinkResult linkResult) {
        this.ui.removeLoadingView(this.ui.getActivity());
        this.ui.removeView(this.link_mobile);
        this.ui.showToastViewWithView(this.ui.getActivity().getString(R.string.uicore_bind_fb_email_success));
        // Unlike the other link callbacks here, this one does not notify the accent-center
        // listener; only baseView hears about the Mobile link, through the type's name.
        this.ui.baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Mobile.getName());
    }
}
