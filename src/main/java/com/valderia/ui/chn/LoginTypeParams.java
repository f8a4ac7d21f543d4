/*
 * HashMap pre-filled with type=login, for use as custom event parameters.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class LoginTypeParams extends HashMap {
    final LoginAccountCenterUIV2 uiv;

    LoginTypeParams(LoginAccountCenterUIV2 loginAccountCenterUIV2) {
        this.uiv = loginAccountCenterUIV2;
        put("type", "login");
    }
}
