/*
 * Builds a map whose single entry, set when it is constructed, is "type" mapped to "bind".
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

class BindTypeEvent extends HashMap {
    final LoginAccountUI ui;

    BindTypeEvent(LoginAccountUI LoginAccountUI) {
        this.ui = LoginAccountUI;
        put("type", "bind");
    }
}
