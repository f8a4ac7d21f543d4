// Stand-in for vivo UnionSDK: the exit-game dialog callback.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
