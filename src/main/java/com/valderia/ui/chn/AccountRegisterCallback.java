/*
 * Receives the result of the account-password sign-up request started by
 * RegisterConfirmClickListener, and either outcome first removes the loading view that listener
 * added. On success, a new account flagged to show the activation-success popup hands the
 * finishing steps to that popup's dismiss listener. Otherwise it reports login success, saves the
 * phone to history and closes the register view at once.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.valderia.ui.utils.HistoryAccount;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class AccountRegisterCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final RegisterConfirmClickListener parent;
    final String phone;

    AccountRegisterCallback(RegisterConfirmClickListener registerConfirmClickListener, String phone) {
        this.parent = registerConfirmClickListener;
        this.phone = phone;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        parent.uiv.removeLoadingView(parent.uiv.getActivity());
    }

    @Override
    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
        parent.uiv.removeLoadingView(parent.uiv.getActivity());
        BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();
        // Both conditions must hold: an existing account, or a flag value other than 1, skips the
        // popup and finishes right here.
        if (accessToken.isNew_account() && accessToken.getShowActiveOK() == 1) {
            new ActiveCodeVerifySuccessPopup(parent.uiv.getActivity(), new AccountRegisterDismissListener(this, accessToken)).show();
            return;
        }
        parent.uiv.loginSucc(accessToken, BranelinSDKAccountType.Account);
        HistoryAccount.saveAccount(parent.uiv.getActivity(), phone, "");
        parent.uiv.removeView(parent.rootView);
    }
}
