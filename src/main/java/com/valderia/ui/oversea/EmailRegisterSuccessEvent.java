/*
 * Event parameter map for a completed registration. It holds under "email" the address reached
 * through the login callback's EmailRegisterCallback.
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

class EmailRegisterSuccessEvent extends HashMap {
    final EmailRegisterLoginCallback owner;

    EmailRegisterSuccessEvent(EmailRegisterLoginCallback emailRegisterLoginCallback) {
        this.owner = emailRegisterLoginCallback;
        put("email", emailRegisterLoginCallback.callback.email);
    }
}
