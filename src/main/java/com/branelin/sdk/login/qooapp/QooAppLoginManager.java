/*
 * Passes QooApp login and logout through QooSDKManager to the addition-login listeners. On login
 * success, the user JSON from the SDK becomes a QooAppAccount. On failure, the core error's domain
 * code and message are copied into an SDK error.
 */
package com.branelin.sdk.login.qooapp;

import android.app.Activity;

import com.valderia.core.config.info.BranelinCoreError;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.service.QooSDKManager;

import org.json.JSONObject;

public class QooAppLoginManager extends BaseAdditionLoginManager<QooAppAccount> {

    public static QooAppLoginManager getInstance() {
        return QooAppLoginManager.Instance.instance;
    }

    @Override
    public void login(Activity activityContext, AdditionLoginListener<QooAppAccount> loginListener) {
        //调起 QooApp 的登录
        QooSDKManager.getInstance().login(activityContext, new OnCommonListener() {
            @Override
            public void onFailed(BranelinCoreError error) {
                if (loginListener != null) {
                    // The core error's domain code serves both as the error code and as the domain
                    // code, with the client error domain set.
                    BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(error.getDomainCode()).setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(error.getDomainCode()).setDomainMessage(error.getDomainMessage()).build();
                    loginListener.onFail(branelinSDKError);
                }
            }

            @Override
            public void onSuccess(String message) {
                JSONObject account = new JSONObject();
                // 用户信息，解析失败时使用空对象
                try {
                    // If parsing fails, the empty object stays, so unparsable text gives an
                    // account whose id, name and avatar are all empty strings.
                    account = new JSONObject(message);
                } catch (Exception e) {
                }
                // Reads the keys user_id, name and avatar; each missing key becomes an empty
                // string, never null.
                QooAppAccount qooAccount = new QooAppAccount(account.optString("user_id"), account.optString("name"), account.optString("avatar"));

                if (loginListener != null) {
                    loginListener.onSucceed(qooAccount);
                }
            }
        });
    }

    @Override
    public void logout(Activity activityContext, AdditionLogoutListener logoutListener) {

        QooSDKManager.getInstance().logout(activityContext, new OnCommonListener() {
            @Override
            public void onFailed(BranelinCoreError error) {
                if (logoutListener != null) {
                    // Logout failures copy the domain code and message but set no error domain.
                    BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(error.getDomainCode()).setDomainCode(error.getDomainCode()).setDomainMessage(error.getDomainMessage()).build();
                    logoutListener.onFail(branelinSDKError);
                }
            }

            @Override
            public void onSuccess(String message) {
                // The success text from the SDK is not used for logout.
                if (logoutListener != null) {
                    logoutListener.onSucceed();
                }
            }
        });
    }

    @Override
    public void silentLogin(Activity activityContext, AdditionLoginListener<QooAppAccount> listener) {
        // qooapp 没有静默登录
    }

    private static class Instance {
        static QooAppLoginManager instance = new QooAppLoginManager();
    }
}
