package com.valderia.core.utils;

import android.content.Context;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.data.ConstData;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.io.ReflectUtil;

/**
 * First-launch bookkeeping, run once SDK init has succeeded.
 */
public class LauncherUtil {

    private LauncherUtil() {
    }

    /**
     * On the first launch after install: stores the activation time under "24hours_active" (the
     * start of the day-1 windows that HeartbeatHandler and OnEventManager read) and logs
     * "first_open" to the SDK's analytics and to the attribution add-ons. Later launches do
     * nothing.
     */
    public static void onLauncher(Context context) {
        if (PreferencesUtil.containsKey(context, ConstData.hours_active_24)) {
            return;
        }
        PreferencesUtil.putLong(context, ConstData.hours_active_24, System.currentTimeMillis());
        ModuleAnalysis.logCustomEvent(ConstData.first_open, null);
        ReflectUtil.invokeOnEventManagerLogEvent(ConstData.first_open, null);
    }
}
