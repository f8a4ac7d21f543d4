/*
 * On success it removes the captured view from the UI and ignores the id passed in; onFailed is
 * empty, so after a failure the view is left as it was.
 */
package com.valderia.ui.chn;

import android.view.View;

import com.valderia.core.config.info.BranelinCoreError;
import com.branelin.sdk.listener.OnCommonListener;

class LoginAccountCenterUIV2$52 implements OnCommonListener {

    final LoginAccountCenterUIV2 ui;

    final View val$other;

    LoginAccountCenterUIV2$52(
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
