// Stand-in for YaYaWan SDK: the sign-in callback.
package com.yayawan.callback;

import com.yayawan.domain.YYWUser;

public interface YYWUserCallBack {
    void onLoginSuccess(YYWUser user, Object obj);

    void onLoginFailed(String msg, Object obj);

    void onCancel();

    void onLogout(Object obj);
}
