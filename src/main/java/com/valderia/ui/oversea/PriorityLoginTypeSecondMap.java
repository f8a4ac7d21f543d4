package com.valderia.ui.oversea;

import java.util.HashMap;

/**
 * Same payload as PriorityLoginTypeMap: one priorityLoginType entry.
 */
class PriorityLoginTypeSecondMap extends HashMap {
    final LoginAccountUI ui;
    final String loginType;

    PriorityLoginTypeSecondMap(LoginAccountUI LoginAccountUI, String str) {
        this.ui = LoginAccountUI;
        this.loginType = str;
        put("priorityLoginType", str);
    }
}
