/*
 * Event parameter map for a failed create-account login. It reaches the email through the login
 * callback's EmailRegisterCallback and stores it under "email".
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

class EmailRegisterLoginFailEvent extends HashMap {
    final EmailRegisterLoginCallback owner;

    EmailRegisterLoginFailEvent(EmailRegisterLoginCallback emailRegisterLoginCallback) {
        this.owner = emailRegisterLoginCallback;
        put("email", emailRegisterLoginCallback.callback.email);
    }
}
