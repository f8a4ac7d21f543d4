package com.valderia.ui.oversea;

import java.util.HashMap;

/**
 * Event payload with one entry, priorityLoginType, set to the given string.
 */
class PriorityLoginTypeMap extends HashMap {
    final LoginAccountUI ui;
    final String loginType;

    PriorityLoginTypeMap(LoginAccountUI loginAccountUI, String str) {
        this.ui = loginAccountUI;
        this.loginType = str;
        put("priorityLoginType", str);
    }
}
