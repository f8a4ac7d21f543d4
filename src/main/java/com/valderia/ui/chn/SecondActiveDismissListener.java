/*
 * Finishes after the activation-success popup opened by SecondLoginCallback closes: it reports a
 * Mobile login with the kept token and removes the register view, writing nothing to history.
 */
package com.valderia.ui.chn;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.sdk.special_popup.BasePopup;

class SecondActiveDismissListener implements BasePopup.OnDismissListener {
    final SecondLoginCallback parent;
    final BranelinSDKAccessToken token;

    SecondActiveDismissListener(SecondLoginCallback secondLoginCallback, BranelinSDKAccessToken branelinSDKAccessToken) {
        this.parent = secondLoginCallback;
        this.token = branelinSDKAccessToken;
    }

    @Override
    public void onDismiss() {
        parent.parent.parent.parent.uiv.loginSucc(token, BranelinSDKAccountType.Mobile);
        parent.parent.parent.parent.uiv.removeView(parent.parent.parent.parent.rootView);
    }
}
