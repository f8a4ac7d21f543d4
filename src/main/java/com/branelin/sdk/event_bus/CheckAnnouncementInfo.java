package com.branelin.sdk.event_bus;

import android.content.Context;

/**
 * The CHECK_UPDATE message: SDK init hands the update module the online config it got and waits
 * for its answer on the callback.
 */
public class CheckAnnouncementInfo {
    private final Context context;
    private final String configData;
    private final AnnouncementCheckCallback callback;

    public CheckAnnouncementInfo(Context context, String configData, AnnouncementCheckCallback callback) {
        this.context = context;
        this.configData = configData;
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public String getConfigData() {
        return configData;
    }

    public AnnouncementCheckCallback getCallback() {
        return callback;
    }
}
