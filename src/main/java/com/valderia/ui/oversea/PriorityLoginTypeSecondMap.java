/*
 * Builds a map whose single entry stores the given login type under "priorityLoginType"; the UI
 * and the type are also kept as fields.
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

class PriorityLoginTypeSecondMap extends HashMap {
    final LoginAccountUI ui;
    final String loginType;

    PriorityLoginTypeSecondMap(LoginAccountUI ui, String loginType) {
        this.ui = ui;
        this.loginType = loginType;
        put("priorityLoginType", loginType);
    }
}
