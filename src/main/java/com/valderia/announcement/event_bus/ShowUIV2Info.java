package com.valderia.announcement.event_bus;

import android.content.Context;
import android.view.View;

import com.valderia.announcement.inner.AnnouncementInfoV2;

/**
 * The payload of SHOW_APK_UPDATE_UI_V2: as for the first dialog, and who is told when the dialog
 * is made.
 */
public class ShowUIV2Info extends ShowUIV1Info {
    private final OnAnnouncementUICreateListener createListener;

    public ShowUIV2Info(Context context, AnnouncementInfoV2 infoV2, View.OnClickListener cancelAction,
                        View.OnClickListener confirmAction, OnAnnouncementUICreateListener createListener) {
        super(context, infoV2, cancelAction, confirmAction);
        this.createListener = createListener;
    }

    public OnAnnouncementUICreateListener getCreateListener() {
        return createListener;
    }
}
