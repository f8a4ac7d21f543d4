package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

/**
 * Handles a Facebook login result for the login view that started it.
 */
class FacebookLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountUI ui;
    final View view;

    FacebookLoginCallback(LoginAccountUI uI, View view) {
        this.ui = uI;
        this.view = view;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.ui.removeLoadingView(this.ui.getActivity());
        // Only domain code 5202 shows the blocked-account popup. Every other failure only drops
        // the loading view, with no message.
        if (5202 == branelinSDKError.getDomainCode()) {
            this.ui.showPopView(this.ui.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.ui.getActivity().getString(R.string.uicore_confirm), null);
        }
    }

    @Override
    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
        // Order on success: clear the loading view, remove the login view, then call loginSucc
        // with the Facebook account type.
        this.ui.removeLoadingView(this.ui.getActivity());
        this.ui.removeView(this.view);
        this.ui.loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Facebook, this.ui.getActivity().getString(R.string.uicore_Login_uccess));
    }
}
