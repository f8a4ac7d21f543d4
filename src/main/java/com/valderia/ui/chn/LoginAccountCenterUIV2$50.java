/*
 * Callback that removes the captured view from the UI on success; the returned id is ignored, and
 * failure does nothing, so the view stays shown.
 */
package com.valderia.ui.chn;

import android.view.View;

import com.valderia.core.config.info.BranelinCoreError;
import com.branelin.sdk.listener.OnCommonListener;

class LoginAccountCenterUIV2$50 implements OnCommonListener {

    final LoginAccountCenterUIV2 ui;

    final View val$other;

    LoginAccountCenterUIV2$50(
            LoginAccountCenterUIV2 loginAccountCenterUIV2, View view) {
        this.ui = loginAccountCenterUIV2;
        this.val$other = view;
    }

    @Override
    public void onFailed(BranelinCoreError error) {

    }

    @Override
    public void onSuccess(String id) {
        ui.removeView(val$other);

    }

}
