/*
 * Lazy singleton for device login. It logs an SDK_DeviceLogin event, builds a DeviceAccount from
 * the device puid and reports success at once. init stores a one-shot request whose user-verify
 * flag and auth code are applied only to the next interactive login and then cleared. silentLogin
 * ignores that request.
 */
package com.branelin.sdk.login.device;

import android.app.Activity;

import com.valderia.core.utils.device.Puid;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionLoginManager;

import java.util.HashMap;

public class DeviceLoginManager extends BaseAdditionLoginManager<DeviceAccount> {
    private static DeviceLoginManager instance;

    private SingleLoginTypeStartInfo loginInfo;

    private DeviceLoginManager() {
    }

    /** The game's request for the next login: user verify first, or the auth code of that verify. */
    public static void init(SingleLoginTypeStartInfo info) {
        getInstance().loginInfo = info;
    }

    public static DeviceLoginManager getInstance() {
        if (instance == null) {
            instance = new DeviceLoginManager();
        }
        return instance;
    }

    @Override
    public void login(Activity activity, AdditionLoginListener<DeviceAccount> listener) {
        // The isSilently value tells the two login paths apart in the logged event; silentLogin
        // logs TRUE.
        BranelinSDKEvents.logSDKInfo("SDK_DeviceLogin", new HashMap() {{
            put("isSilently", Boolean.FALSE);
        }}, new BranelinSDKModuleInfo("sdk", "login"));
        DeviceAccount account = new DeviceAccount(Puid.getPuid(activity));
        // The stored info is consumed by one login: it is cleared after being copied, so a second
        // login without a new init gets an account with neither value set by this code.
        if (loginInfo != null) {
            account.setUserVerify(loginInfo.isUserVerify());
            account.setAuthCode(loginInfo.getAuthCode());
            loginInfo = null;
        }
        if (listener != null) {
            listener.onSucceed(account);
        }
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {
        // The logout event is logged even when the listener is null.
        BranelinSDKEvents.logSDKInfo("SDK_DeviceLogout", new BranelinSDKModuleInfo("sdk", "login"));
        if (listener != null) {
            listener.onSucceed();
        }
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<DeviceAccount> listener) {
        BranelinSDKEvents.logSDKInfo("SDK_DeviceLogin", new HashMap() {{
            put("isSilently", Boolean.TRUE);
        }}, new BranelinSDKModuleInfo("sdk", "login"));
        if (listener != null) {
            listener.onSucceed(new DeviceAccount(Puid.getPuid(activity)));
        }
    }

}
