/*
 * Raw HashMap holding one entry, priorityLoginType, whose value is the loginType passed in.
 * HashMap accepts null values, so a null loginType is stored as it is.
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

// Parâmetros para abertura com login prioritário
class PriorityLoginTypeParams extends HashMap {
    private final LoginAccountUI loginAccountUI;
    private final String loginType;
    
    PriorityLoginTypeParams(LoginAccountUI loginAccountUI, String loginType) {
        this.loginAccountUI = loginAccountUI;
        this.loginType = loginType;
        this.put("priorityLoginType", this.loginType);
    }
}
