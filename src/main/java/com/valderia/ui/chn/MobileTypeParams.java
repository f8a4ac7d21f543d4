/*
 * HashMap pre-filled with type=MOBILE, for use as custom event parameters.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class MobileTypeParams extends HashMap {
    final LoginAccountCenterUIV2 uiv;

    MobileTypeParams(LoginAccountCenterUIV2 loginAccountCenterUIV2) {
        this.uiv = loginAccountCenterUIV2;
        put("type", "MOBILE");
    }
}
