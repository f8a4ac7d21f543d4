package com.valderia.core.utils.app;

import android.content.Context;

public class DebugInfoUtil {

    private DebugInfoUtil() {
    }

    /**
     * True when the app is built debuggable (android:debuggable).
     */
    public static boolean isBebugEnable(Context context) {
        return AppUtils.isDebugApp(context);
    }
}
