/*
 * Raw HashMap that starts with one entry, type set to normal, built for a given LoginAccountUI.
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

// Mapeamento do tipo de abertura tradicional
class NormalTypeMap extends HashMap {
    private final LoginAccountUI loginAccountUI;
    
    NormalTypeMap(LoginAccountUI loginAccountUI) {
        this.loginAccountUI = loginAccountUI;
        this.put("type", "normal");
    }
}
