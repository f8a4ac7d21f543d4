/*
 * Lazy singleton that logs in with the device's puid as the account id and offers no silent login.
 */
package com.branelin.sdk.login.customsvc;

import android.app.Activity;

import com.valderia.core.utils.device.Puid;
import com.branelin.sdk.login.BaseAdditionLoginManager;

public class CustomSVCLoginManager extends BaseAdditionLoginManager<CustomSVCAccount> {
    private static CustomSVCLoginManager instance;

    private CustomSVCLoginManager() {
    }

    public static CustomSVCLoginManager getInstance() {
        if (instance == null) {
            instance = new CustomSVCLoginManager();
        }
        return instance;
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<CustomSVCAccount> listener) {
        // 不存在silent login
    }

    @Override
    public void login(Activity activity, AdditionLoginListener<CustomSVCAccount> listener) {
        // 直接以puid为id登录
        String puid = Puid.getPuid(activity);
        // The listener must be non-null here, since this method has no null check like the one in
        // logout.
        listener.onSucceed(new CustomSVCAccount(puid));
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {
        if (listener != null) {
            listener.onSucceed();
        }
    }
}
