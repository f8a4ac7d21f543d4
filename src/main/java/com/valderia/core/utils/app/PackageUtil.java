package com.valderia.core.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    private PackageUtil() {
    }

    /**
     * The app's versionCode, or -1 when it cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
