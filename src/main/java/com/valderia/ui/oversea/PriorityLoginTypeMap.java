/*
 * Raw HashMap holding one entry, priorityLoginType, whose value is the loginType passed in.
 * HashMap accepts null values, so a null loginType is stored as it is.
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

// Mapeamento do tipo de abertura com login prioritário
class PriorityLoginTypeMap extends HashMap {
    private final LoginAccountUI loginAccountUI;
    private final String loginType;
    
    PriorityLoginTypeMap(LoginAccountUI loginAccountUI, String loginType) {
        this.loginAccountUI = loginAccountUI;
        this.loginType = loginType;
        this.put("priorityLoginType", this.loginType);
    }
}
