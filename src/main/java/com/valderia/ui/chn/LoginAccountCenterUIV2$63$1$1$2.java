/*
 * Retry action for the popup shown when the second login fails with client code 100010: dismissing
 * it reopens one-key login with the outermost callback's next page and ignores data.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;

class LoginAccountCenterUIV2$63$1$1$2 implements UIDismissListener {

    final LoginAccountCenterUIV2$63$1$1 parent;

    LoginAccountCenterUIV2$63$1$1$2(
            LoginAccountCenterUIV2$63$1$1 loginAccountCenterUIV2$63$1$1) {
        this.parent = loginAccountCenterUIV2$63$1$1;
    }

    @Override
    public void onDismiss(Object data) {

        this.parent.parent.parent.ui.showOneKeyLogin(parent.parent.parent.val$nextPage);
    }
}
