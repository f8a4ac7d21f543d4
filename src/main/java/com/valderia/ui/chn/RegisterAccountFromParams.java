/*
 * HashMap pre-filled with from=account, logged with the register-confirm event on the
 * account-password sign-up path.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class RegisterAccountFromParams extends HashMap {
    final RegisterConfirmClickListener parent;

    RegisterAccountFromParams(RegisterConfirmClickListener registerConfirmClickListener) {
        this.parent = registerConfirmClickListener;
        put("from", "account");
    }
}
