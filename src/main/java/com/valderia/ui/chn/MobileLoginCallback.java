/*
 * Handles the result of the account-creating mobile request sent by MobileActiveCodeListener, and
 * either outcome removes the loading view that listener added. A new account flagged for the
 * activation-success popup finishes through MobileActiveDismissListener once the popup closes.
 * Otherwise it reports a Mobile login, saves the phone to history and removes the register view
 * right away.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.valderia.ui.utils.HistoryAccount;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class MobileLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final MobileActiveCodeListener parent;

    MobileLoginCallback(MobileActiveCodeListener mobileActiveCodeListener) {
        this.parent = mobileActiveCodeListener;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        // Three parent hops reach the RegisterConfirmClickListener, which owns the UI and the root
        // view.
        parent.parent.parent.uiv.removeLoadingView(parent.parent.parent.uiv.getActivity());
    }

    @Override
    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
        parent.parent.parent.uiv.removeLoadingView(parent.parent.parent.uiv.getActivity());
        BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();
        if (accessToken.isNew_account() && accessToken.getShowActiveOK() == 1) {
            new ActiveCodeVerifySuccessPopup(parent.parent.parent.uiv.getActivity(), new MobileActiveDismissListener(this, accessToken)).show();
            return;
        }
        parent.parent.parent.uiv.loginSucc(accessToken, BranelinSDKAccountType.Mobile);
        HistoryAccount.saveAccount(parent.parent.parent.uiv.getActivity(), parent.parent.phone, "");
        parent.parent.parent.uiv.removeView(parent.parent.parent.rootView);
    }
}
