/*
 * Event parameter map logged when registration finds the email already in use; it holds the
 * registering email under "email".
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

class EmailRegisterExistsEvent extends HashMap {
    final EmailRegisterCallback callback;

    EmailRegisterExistsEvent(EmailRegisterCallback emailRegisterCallback) {
        this.callback = emailRegisterCallback;
        put("email", emailRegisterCallback.email);
    }
}
