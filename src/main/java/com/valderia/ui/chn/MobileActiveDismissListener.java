/*
 * Finishes a mobile sign-up after the activation-success popup closes: it reports login as a
 * Mobile account, saves the phone to history and removes the register view. The four parent hops
 * pass through MobileLoginCallback, MobileActiveCodeListener and MobileRegisterCallback to the
 * RegisterConfirmClickListener that holds the UI and root view.
 */
package com.valderia.ui.chn;

import com.valderia.ui.utils.HistoryAccount;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.sdk.special_popup.BasePopup;

class MobileActiveDismissListener implements BasePopup.OnDismissListener {
    final MobileLoginCallback parent;
    final BranelinSDKAccessToken token;

    MobileActiveDismissListener(MobileLoginCallback mobileLoginCallback, BranelinSDKAccessToken branelinSDKAccessToken) {
        this.parent = mobileLoginCallback;
        this.token = branelinSDKAccessToken;
    }

    @Override
    public void onDismiss() {
        parent.parent.parent.parent.uiv.loginSucc(token, BranelinSDKAccountType.Mobile);
        HistoryAccount.saveAccount(parent.parent.parent.parent.uiv.getActivity(), parent.parent.parent.phone, "");
        parent.parent.parent.parent.uiv.removeView(parent.parent.parent.parent.rootView);
    }
}
