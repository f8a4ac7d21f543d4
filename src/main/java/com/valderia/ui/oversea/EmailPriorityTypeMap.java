package com.valderia.ui.oversea;

import java.util.HashMap;

// Mapeamento do tipo de abertura com autenticação por e-mail prioritária
class EmailPriorityTypeMap extends HashMap {
    private final LoginAccountUI loginAccountUI;
    
    /**
     * Holds one entry, priorityLoginType set to "email", the same key the other priority maps use.
     */
    EmailPriorityTypeMap(LoginAccountUI loginAccountUI) {
        this.loginAccountUI = loginAccountUI;
        this.put("priorityLoginType", "email");
    }
}
