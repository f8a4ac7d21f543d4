/*
 * Raw HashMap that starts with one entry, type set to guest, built for a given LoginAccountUI.
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

// Parâmetros para abertura guest
class GuestTypeParams extends HashMap {
    private final LoginAccountUI loginAccountUI;
    
    GuestTypeParams(LoginAccountUI loginAccountUI) {
        this.loginAccountUI = loginAccountUI;
        this.put("type", "guest");
    }
}
