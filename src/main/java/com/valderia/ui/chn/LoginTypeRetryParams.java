/*
 * Event parameter map holding the same single type=login entry as LoginTypeParams.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class LoginTypeRetryParams extends HashMap {
    final LoginAccountCenterUIV2 uiv;

    LoginTypeRetryParams(LoginAccountCenterUIV2 loginAccountCenterUIV2) {
        this.uiv = loginAccountCenterUIV2;
        put("type", "login");
    }
}
