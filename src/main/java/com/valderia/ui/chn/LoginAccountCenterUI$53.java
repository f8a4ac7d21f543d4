/*
 * Handles the result of linking a WeChat account. Failure only clears the loading view. Success
 * reports LinkSuccessful with "WECHAT" through the base view's UI callback, then shows a toast. It
 * also rewrites the label passed in and disables the layout passed in. The loading view is removed
 * last.
 */
package com.valderia.ui.chn;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.ui.listener.UIListener;
import com.branelin.authcore.info.LinkResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$53 implements BranelinSDKCallback<LinkResult> {

    final LoginAccountCenterUI loginUI;
	final TextView weChatText;
	final LinearLayout weChatLayout;
	
    LoginAccountCenterUI$53(LoginAccountCenterUI ui, TextView weChatText, LinearLayout weChatLayout) {
        loginUI = ui;
		this.weChatText = weChatText;
		this.weChatLayout = weChatLayout;
    }

    /**
     * No toast or label change happens on failure, so the layout stays enabled for another
     * attempt.
     */
    public void failure(BranelinSDKError error) {
        loginUI.removeLoadingView(loginUI.getActivity());  
    }

    public void success(LinkResult linkResult) {
        loginUI.baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "WECHAT");
        loginUI.showToastViewWithView("绑定成功");
		weChatText.setText("已绑定微信");
		// Disabling the layout stops it from handling further clicks once the link has succeeded.
		weChatLayout.setEnabled(false);
		loginUI.removeLoadingView(loginUI.getActivity());  
    }
    
}
