package com.valderia.ui.oversea;

import com.valderia.ui.listener.UIDismissListener;

// Listener após dismiss do popup de conta bloqueada no fluxo de login com device
class DeviceLoginBlockedDismissListener implements UIDismissListener {
    private final DeviceLoginCallback deviceLoginCallback;
    
    DeviceLoginBlockedDismissListener(DeviceLoginCallback deviceLoginCallback) {
        this.deviceLoginCallback = deviceLoginCallback;
    }
    
    @Override
    public void onDismiss(Object object) {
        // The dismissed object is ignored; closing the blocked-account popup always reopens the
        // login popup.
        this.deviceLoginCallback.loginAccountUI.loginPopView();
    }
}
