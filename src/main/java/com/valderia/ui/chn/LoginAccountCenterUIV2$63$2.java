/*
 * Retry action for the popup shown when the first login fails with client code 100010; dismissing
 * it reopens one-key login for the stored next page.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;

class LoginAccountCenterUIV2$63$2 implements UIDismissListener {

    final LoginAccountCenterUIV2$63 parent;

    LoginAccountCenterUIV2$63$2(LoginAccountCenterUIV2$63 loginAccountCenterUIV2$63) {
        this.parent = loginAccountCenterUIV2$63;
    }

    @Override
    public void onDismiss(Object data) {
        this.parent.ui.showOneKeyLogin(parent.val$nextPage);
    }
}
