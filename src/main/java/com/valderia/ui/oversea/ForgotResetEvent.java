/*
 * Builds a map with the single entry "type" set to "forgotreset" when it is constructed.
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

class ForgotResetEvent extends HashMap {
    final LoginAccountUI ui;

    ForgotResetEvent(LoginAccountUI LoginAccountUI) {
        this.ui = LoginAccountUI;
        put("type", "forgotreset");
    }
}
