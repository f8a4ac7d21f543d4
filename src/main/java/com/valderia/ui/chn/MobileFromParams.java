/*
 * HashMap pre-filled with from=mobile, logged with the register-confirm event on the phone sign-up
 * path.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class MobileFromParams extends HashMap {
    final RegisterConfirmClickListener parent;

    MobileFromParams(RegisterConfirmClickListener registerConfirmClickListener) {
        this.parent = registerConfirmClickListener;
        put("from", "mobile");
    }
}
