package com.valderia.ui.oversea;

import com.valderia.ui.listener.UIDismissListener;

// Listener após dismiss do popup de conta bloqueada no decurso de autologin
class AutoLoginBlockedDismissListener implements UIDismissListener {
    private final AutoLoginCallback autoLoginCallback;
    
    AutoLoginBlockedDismissListener(AutoLoginCallback autoLoginCallback) {
        this.autoLoginCallback = autoLoginCallback;
    }
    
    @Override
    public void onDismiss(Object object) {
        // Ignores the dismissed object and reopens the login popup through the auto-login
        // callback's UI.
        this.autoLoginCallback.loginAccountUI.loginPopView();
    }
}
