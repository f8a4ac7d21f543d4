/*
 * Mirrors MobileLoginCallback, and either outcome removes the loading view. A new account flagged
 * to show the activation-success popup finishes through SecondActiveDismissListener after the
 * popup closes. Otherwise it reports login success as Mobile and removes the register view at
 * once.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

/**
 * Handles the login result reached through MobileActiveCodeListener (the second, account-making request). Unlike the mobile sign-up
 * flow, it saves no history account.
 */
class SecondLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final MobileActiveCodeListener parent;

    SecondLoginCallback(MobileActiveCodeListener secondActiveCodeListener) {
        this.parent = secondActiveCodeListener;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        // Three parent hops lead from the code listener through MobileRegisterCallback to the
        // RegisterConfirmClickListener, which owns the UI and the root view.
        parent.parent.parent.uiv.removeLoadingView(parent.parent.parent.uiv.getActivity());
    }

    @Override
    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
        parent.parent.parent.uiv.removeLoadingView(parent.parent.parent.uiv.getActivity());
        BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();
        // Both flags must hold: an existing account, or a flag value other than 1, skips the
        // popup.
        if (accessToken.isNew_account() && accessToken.getShowActiveOK() == 1) {
            new ActiveCodeVerifySuccessPopup(parent.parent.parent.uiv.getActivity(), new SecondActiveDismissListener(this, accessToken)).show();
            return;
        }
        parent.parent.parent.uiv.loginSucc(accessToken, BranelinSDKAccountType.Mobile);
        parent.parent.parent.uiv.removeView(parent.parent.parent.rootView);
    }
}
