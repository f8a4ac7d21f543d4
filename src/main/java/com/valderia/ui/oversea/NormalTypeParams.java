/*
 * Raw HashMap that starts with one entry, type set to normal, built for a given LoginAccountUI.
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

// Parâmetros para abertura tradicional
class NormalTypeParams extends HashMap {
    private final LoginAccountUI loginAccountUI;
    
    NormalTypeParams(LoginAccountUI loginAccountUI) {
        this.loginAccountUI = loginAccountUI;
        this.put("type", "normal");
    }
}
