/*
 * HashMap pre-filled with a single type entry naming this third-party login source.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class TapTapTypeParams extends HashMap {
    final LoginAccountCenterUIV2 uiv;

    TapTapTypeParams(LoginAccountCenterUIV2 loginAccountCenterUIV2) {
        this.uiv = loginAccountCenterUIV2;
        put("type", "TAP_TAP");
    }
}
