package com.valderia.announcement.event_bus;

import android.content.Context;
import android.view.View;

import com.valderia.announcement.inner.AnnouncementInfoV2;

/**
 * The payload of SHOW_APK_UPDATE_UI_V1: the announcement or update to show in the plain (first)
 * dialog, and what its close and its button do.
 */
public class ShowUIV1Info {
    private final Context context;
    private final AnnouncementInfoV2 info;
    private final View.OnClickListener cancelAction;
    private final View.OnClickListener confirmAction;

    public ShowUIV1Info(Context context, AnnouncementInfoV2 info, View.OnClickListener cancelAction,
                        View.OnClickListener confirmAction) {
        this.context = context;
        this.info = info;
        this.cancelAction = cancelAction;
        this.confirmAction = confirmAction;
    }

    public Context getContext() {
        return context;
    }

    public AnnouncementInfoV2 getInfo() {
        return info;
    }

    public View.OnClickListener getCancelAction() {
        return cancelAction;
    }

    public View.OnClickListener getConfirmAction() {
        return confirmAction;
    }
}
