/*
 * Handles the result of a TapTap-type login. Both outcomes clear the loading view from the UI's
 * activity. On success it also removes the view given at construction, then forwards the result's
 * access token to loginSucc with the TapTap account type.
 */
package com.valderia.ui.chn;

import android.view.View;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$52 implements BranelinSDKCallback<BranelinSDKLoginResult> {

    final LoginAccountCenterUI loginUI;
    final View  otherLoginView;
    LoginAccountCenterUI$52(LoginAccountCenterUI ui, View view) {
        loginUI = ui;
        otherLoginView = view;
    }

    public void failure(BranelinSDKError error) {
        loginUI.removeLoadingView(loginUI.getActivity());  
    }

    public void success(BranelinSDKLoginResult result) {
        // The loading view and the login view are both removed before loginSucc is called.
        loginUI.removeLoadingView(loginUI.getActivity());  
        loginUI.removeView(otherLoginView);
        final BranelinSDKAccessToken accessToken = result.getAccessToken();
        loginUI.loginSucc(accessToken, BranelinSDKAccountType.TapTap);
    }
    
}
