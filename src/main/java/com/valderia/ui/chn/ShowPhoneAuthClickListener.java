/*
 * Click handler that switches the login UI to its phone-authentication login screen and keeps no
 * state of its own.
 */
package com.valderia.ui.chn;

import android.view.View;

class ShowPhoneAuthClickListener implements View.OnClickListener {
    final LoginAccountCenterUIV2 uiv;

    ShowPhoneAuthClickListener(LoginAccountCenterUIV2 loginAccountCenterUIV2) {
        this.uiv = loginAccountCenterUIV2;
    }

    @Override
    public void onClick(View view) {
        uiv.showLoginPhoneAuthUI();
    }
}
