/*
 * A HashMap pre-filled with a single from=account entry, for use as custom event parameters.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class AccountFromParams extends HashMap {
    final LoginAccountCenterUIV2 uiv;

    AccountFromParams(LoginAccountCenterUIV2 loginAccountCenterUIV2) {
        this.uiv = loginAccountCenterUIV2;
        put("from", "account");
    }
}
