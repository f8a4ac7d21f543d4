package com.valderia.ui.chn;

import java.util.HashMap;

class LoginAccountCenterUI$7 extends HashMap {

    final LoginAccountCenterUI loginUI;
    LoginAccountCenterUI$7(LoginAccountCenterUI ui) {
        loginUI = ui;
        // A raw HashMap that holds one entry, "from" mapped to "account", as soon as it is
        // constructed.
        put("from", "account");
    }
    
}
