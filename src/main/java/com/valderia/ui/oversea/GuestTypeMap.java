package com.valderia.ui.oversea;

import java.util.HashMap;

// Mapeamento do tipo de abertura guest
class GuestTypeMap extends HashMap {
    private final LoginAccountUI loginAccountUI;
    
    /**
     * Holds one entry under the type key, set to "guest".
     */
    GuestTypeMap(LoginAccountUI loginAccountUI) {
        this.loginAccountUI = loginAccountUI;
        this.put("type", "guest");
    }
}
