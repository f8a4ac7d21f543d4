package com.branelin.sdk.login.device;

import android.app.Activity;

import com.valderia.core.utils.device.Puid;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.login.BaseAdditionLoginManager;

import java.util.HashMap;

public class DeviceLoginManager extends BaseAdditionLoginManager<DeviceAccount> {
    private static DeviceLoginManager instance;

    private DeviceLoginManager() {
    }

    public static DeviceLoginManager getInstance() {
        if (instance == null) {
            instance = new DeviceLoginManager();
        }
        return instance;
    }

    @Override
    public void login(Activity activity, AdditionLoginListener<DeviceAccount> listener) {
        BranelinSDKEvents.logSDKInfo("SDK_DeviceLogin", new HashMap() {{
            put("isSilently", Boolean.FALSE);
        }}, new BranelinSDKModuleInfo("sdk", "login"));
        if (listener != null) {
            listener.onSucceed(new DeviceAccount(Puid.getPuid(activity)));
        }
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {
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
