// Stand-in for YaYaWan SDK: the exit-game callback.
package com.yayawan.callback;

public interface YYWExitCallback {
    void onExit();
}
