/*
 * Listener for a third-party login attempt: success removes the view it was given from the UI,
 * while failure changes nothing, so that view stays shown.
 */
package com.valderia.ui.chn;

import android.view.View;

import com.valderia.core.config.info.BranelinCoreError;
import com.branelin.sdk.listener.OnCommonListener;

class TapTapLoginCallback implements OnCommonListener {
    final LoginAccountCenterUIV2 uiv;
    final View taptapView;

    TapTapLoginCallback(LoginAccountCenterUIV2 loginAccountCenterUIV2, View view) {
        this.uiv = loginAccountCenterUIV2;
        this.taptapView = view;
    }

    @Override
    public void onFailed(BranelinCoreError branelinCoreError) {
    }

    @Override
    public void onSuccess(String result) {
        uiv.removeView(taptapView);
    }
}
