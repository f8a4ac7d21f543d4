package com.valderia.ui.oversea;

import java.util.HashMap;

// Mapeamento do tipo de abertura como esquecimento de senha
class ForgotLoginTypeMap extends HashMap {
    private final LoginAccountUI loginAccountUI;
    
    /**
     * Holds one entry under the type key, set to "forgotlogin" as one word.
     */
    ForgotLoginTypeMap(LoginAccountUI loginAccountUI) {
        this.loginAccountUI = loginAccountUI;
        this.put("type", "forgotlogin");
    }
}
