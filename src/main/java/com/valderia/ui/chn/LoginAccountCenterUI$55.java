/*
 * Handles the result of linking a TapTap account. Failure only clears the loading view. Success
 * reports LinkSuccessful with "TAPTAP" through the base view's UI callback, then shows a toast. It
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

class LoginAccountCenterUI$55 implements BranelinSDKCallback<LinkResult> {

    final LoginAccountCenterUI loginUI;
	final TextView tapTapText;
	final LinearLayout tapTapLayout;
	
    LoginAccountCenterUI$55(LoginAccountCenterUI ui, TextView tapTapText, LinearLayout tapTapLayout) {
        loginUI = ui;
		this.tapTapText = tapTapText;
		this.tapTapLayout = tapTapLayout;
    }

    /**
     * No toast or label change happens on failure, so the layout stays enabled for another
     * attempt.
     */
    public void failure(BranelinSDKError error) {
        loginUI.removeLoadingView(loginUI.getActivity());  
    }

    public void success(LinkResult linkResult) {
        loginUI.baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "TAPTAP");
        loginUI.showToastViewWithView("绑定成功");
		tapTapText.setText("已绑定TapTap");
		// Disabling the layout stops it from handling further clicks once the link has succeeded.
		tapTapLayout.setEnabled(false);
		loginUI.removeLoadingView(loginUI.getActivity());  
    }
    
}
