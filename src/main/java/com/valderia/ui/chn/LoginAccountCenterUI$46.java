/*
 * Handles the result of a Mobile-type login. Either outcome removes the loading view from the UI's
 * activity. On success it also removes the view it was built with, passes the result's access
 * token to loginSucc as a Mobile account, and saves the account name to history.
 */
package com.valderia.ui.chn;

import android.view.View;

import com.valderia.ui.utils.HistoryAccount;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$46 implements BranelinSDKCallback<BranelinSDKLoginResult> {

    final LoginAccountCenterUI loginUI;
    final View  zhangmiLoginView;
    final String  account;
    LoginAccountCenterUI$46(LoginAccountCenterUI ui, View view, String accountName) {
        loginUI = ui;
        zhangmiLoginView = view;
        account = accountName;
    }

    /**
     * The error is not examined; this only clears the loading indicator.
     */
    public void failure(BranelinSDKError error) {
        loginUI.removeLoadingView(loginUI.getActivity());            
    }

    public void success(BranelinSDKLoginResult result) {
        final BranelinSDKAccessToken accessToken = result.getAccessToken();
        loginUI.removeLoadingView(loginUI.getActivity());
        loginUI.removeView(zhangmiLoginView);
        loginUI.loginSucc(accessToken, BranelinSDKAccountType.Mobile);
        // This runs after loginSucc, with an empty string as the second argument.
        HistoryAccount.saveAccount(loginUI.getActivity() ,account, "");
    }
    
}
