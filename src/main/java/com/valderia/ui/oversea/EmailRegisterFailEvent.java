/*
 * Event parameter map for a failed registration check; it holds the email from the given callback
 * under "email".
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

class EmailRegisterFailEvent extends HashMap {
    final EmailRegisterCallback callback;

    EmailRegisterFailEvent(EmailRegisterCallback emailRegisterCallback) {
        this.callback = emailRegisterCallback;
        put("email", emailRegisterCallback.email);
    }
}
