/*
 * A raw HashMap that holds one entry, "from" mapped to "mobile", as soon as it is constructed.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class LoginAccountCenterUI$6 extends HashMap {

    final LoginAccountCenterUI loginUI;
    LoginAccountCenterUI$6(LoginAccountCenterUI ui) {
        loginUI = ui;
        put("from", "mobile");
    }
    
}
