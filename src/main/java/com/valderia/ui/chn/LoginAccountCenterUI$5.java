/*
 * A raw HashMap that holds one entry, "from" mapped to "center", as soon as it is constructed.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class LoginAccountCenterUI$5 extends HashMap {

    final LoginAccountCenterUI loginUI;
    LoginAccountCenterUI$5(LoginAccountCenterUI ui) {
        loginUI = ui;
        put("from", "center");
    }
    
}
