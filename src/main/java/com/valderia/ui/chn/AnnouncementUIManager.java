package com.valderia.ui.chn;

import com.valderia.announcement.event_bus.ShowUIV1Info;
import com.valderia.announcement.event_bus.ShowUIV2Info;

/**
 * Shows the announcement and update dialogs that come over the event bus (BaseUIProvider:
 * SHOW_APK_UPDATE_UI_V1 and _V2).
 */
public class AnnouncementUIManager {

    public void showUIV1Dialog(ShowUIV1Info info) {
        AnnouncementUIHelper.showDialog(info.getContext(), info.getInfo(), info.getCancelAction(), info.getConfirmAction());
    }

    public void showUIV2Dialog(ShowUIV2Info info) {
        AnnouncementUIHelperV2.showDialog(info.getContext(), info.getInfo(), info.getCancelAction(), info.getConfirmAction(),
                info.getCreateListener());
    }
}
