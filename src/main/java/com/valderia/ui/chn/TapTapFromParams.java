/*
 * HashMap pre-filled with a single from entry naming this third-party login source.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class TapTapFromParams extends HashMap {
    final LoginAccountCenterUIV2 uiv;

    TapTapFromParams(LoginAccountCenterUIV2 loginAccountCenterUIV2) {
        this.uiv = loginAccountCenterUIV2;
        put("from", "taptap");
    }
}
