package com.valderia.ui.oversea;

import com.valderia.ui.listener.UIDismissListener;

// Listener após dismiss do popup de conta bloqueada no fluxo de criação de device guest
class AutoLoginDeviceCreateBlockedDismissListener implements UIDismissListener {
    private final AutoLoginDeviceCreateCallback callback;
    
    AutoLoginDeviceCreateBlockedDismissListener(AutoLoginDeviceCreateCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void onDismiss(Object object) {
        // Walks callback, then autoLoginCallback, to the UI; the dismissed object is ignored and
        // the login popup reopens.
        this.callback.autoLoginCallback.loginAccountUI.loginPopView();
    }
}
