// Stand-in for YaYaWan SDK: the splash animation callback.
package com.yayawan.callback;

public interface YYWAnimCallBack {
    void onAnimSuccess(String msg, Object obj);

    void onAnimFailed(String msg, Object obj);

    void onAnimCancel(String msg, Object obj);
}
