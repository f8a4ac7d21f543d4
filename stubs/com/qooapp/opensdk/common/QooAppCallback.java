// Stand-in for QooApp OpenSDK: the result callback of init, login and logout.
package com.qooapp.opensdk.common;

public interface QooAppCallback {
    void onSuccess(String response);

    void onError(String error);
}
