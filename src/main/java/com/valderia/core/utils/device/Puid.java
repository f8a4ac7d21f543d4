package com.valderia.core.utils.device;

import android.content.Context;

import com.valderia.core.utils.io.PreferencesUtil;

import java.util.UUID;

/**
 * The SDK's device id: a random UUID made on first use and kept in the default preferences under
 * "sdk_puid", so it stays the same for the life of the install (clearing app data gives a new one).
 */
public class Puid {
    private static final String KEY_PUID = "sdk_puid";
    private static String puid;

    private Puid() {
    }

    public static synchronized String getPuid(Context context) {
        if (puid == null) {
            String stored = PreferencesUtil.getString(context, KEY_PUID);
            if (stored == null || stored.length() == 0) {
                stored = UUID.randomUUID().toString();
                PreferencesUtil.putString(context, KEY_PUID, stored);
            }
            puid = stored;
        }
        return puid;
    }
}
