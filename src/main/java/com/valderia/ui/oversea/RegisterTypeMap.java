package com.valderia.ui.oversea;

import java.util.HashMap;

// Mapeamento do tipo de abertura com cadastro
class RegisterTypeMap extends HashMap {
    private final LoginAccountUI loginAccountUI;
    
    /**
     * Holds one entry under the type key, set to "register".
     */
    RegisterTypeMap(LoginAccountUI loginAccountUI) {
        this.loginAccountUI = loginAccountUI;
        this.put("type", "register");
    }
}
