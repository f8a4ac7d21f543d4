/*
 * Plain holder pairing a Context with an APK file path; unlike the other messages it does not
 * extend SDKEventBusActivity.
 */
package com.branelin.sdk.event_bus;

import android.content.Context;

public class UpdateExecuteInstallAPKInfo {

    private Context context;
    private String apkPath;

    public UpdateExecuteInstallAPKInfo(Context context, String apkPath) {
        this.context = context;
        this.apkPath = apkPath;
    }


    public String getApkPath() {
        return apkPath;
    }

    public Context getContext() {
        return context;
    }
}
