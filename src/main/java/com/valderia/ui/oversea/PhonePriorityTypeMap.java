package com.valderia.ui.oversea;

import java.util.HashMap;

// Mapeamento do tipo de abertura com autenticação por telefone prioritária
class PhonePriorityTypeMap extends HashMap {
    private final LoginAccountUI loginAccountUI;
    
    /**
     * Holds one entry, priorityLoginType set to "phone", the same key the other priority maps use.
     */
    PhonePriorityTypeMap(LoginAccountUI loginAccountUI) {
        this.loginAccountUI = loginAccountUI;
        this.put("priorityLoginType", "phone");
    }
}
