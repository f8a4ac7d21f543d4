/*
 * Runs the deferred finish of an account sign-up once the activation-success popup closes. It
 * takes the same three steps, in the same order, that AccountRegisterCallback.success takes
 * directly, using the token it kept and the phone read back from that callback.
 */
package com.valderia.ui.chn;

import com.valderia.ui.utils.HistoryAccount;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.sdk.special_popup.BasePopup;

class AccountRegisterDismissListener implements BasePopup.OnDismissListener {
    final AccountRegisterCallback parent;
    final BranelinSDKAccessToken token;

    AccountRegisterDismissListener(AccountRegisterCallback accountRegisterCallback, BranelinSDKAccessToken branelinSDKAccessToken) {
        this.parent = accountRegisterCallback;
        this.token = branelinSDKAccessToken;
    }

    @Override
    public void onDismiss() {
        parent.parent.uiv.loginSucc(token, BranelinSDKAccountType.Account);
        HistoryAccount.saveAccount(parent.parent.uiv.getActivity(), parent.phone, "");
        parent.parent.uiv.removeView(parent.parent.rootView);
    }
}
