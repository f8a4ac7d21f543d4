package com.valderia.ui.oversea;

import java.util.HashMap;

// Mapeamento do tipo de abertura com facebook prioritário
class FacebookPriorityTypeMap extends HashMap {
    private final LoginAccountUI loginAccountUI;
    
    /**
     * Holds one entry, priorityLoginType set to "facebook", under the same key
     * PriorityLoginTypeMap uses.
     */
    FacebookPriorityTypeMap(LoginAccountUI loginAccountUI) {
        this.loginAccountUI = loginAccountUI;
        this.put("priorityLoginType", "facebook");
    }
}
