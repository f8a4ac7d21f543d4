/*
 * Checks the announcement and update dialogs by posting SDKEventBusMsgInfo messages on the default
 * EventBus, with each AnnouncementInfoV2 parsed by Gson from inline JSON. The dialogs are added to
 * the window manager, not to the Activity's view tree, so dialog() reads the last root that
 * WindowManagerGlobal holds. The click handlers passed with V2 messages append to clicked, whose
 * order shows which button fired. The last callback hands back the created AnnouncementUI, kept in
 * a one-slot array because a lambda may capture only effectively final locals. The V1 test removes
 * the shown window and resumes on a new Activity to see the dialog come back.
 */
package com.valderia.ui.chn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.google.gson.Gson;
import com.valderia.announcement.event_bus.ShowUIV1Info;
import com.valderia.announcement.event_bus.ShowUIV2Info;
import com.valderia.announcement.inner.AnnouncementInfoV2;
import com.valderia.announcement.inner.AnnouncementUI;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.ui.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The announcement and update dialogs that BaseUIProvider shows from SHOW_APK_UPDATE_UI_V2 and _V1
 * (and again on RESUME_UPDATE_UI_V1), on the window manager. The test posts the messages in the
 * place of their sender, the update module, which is not in this build.
 */
public class ChnAnnouncementTest extends ChnGame {
    /**
     * Each test gets its own instance, so the list starts empty and records handler calls in
     * order.
     */
    private final List<String> clicked = new ArrayList<>();

    private static AnnouncementInfoV2 info(String json) {
        return new Gson().fromJson(json, AnnouncementInfoV2.class);
    }

    /**
     * Delivery relies on BaseUIProvider having joined the bus, which ChnGame's setup ensures
     * through ScreenDriver.appStarts.
     */
    private static void post(int type, Object object) {
        EventBus.getDefault().post(new SDKEventBusMsgInfo(type, object));
    }

    /** The dialog's root on the window manager (the last window added). */
    private static View dialog() {
        // The dialog must be the last window added, so call this right after the post and idle
        // that showed it.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        return windows.getRootView(names[names.length - 1]);
    }

    @Test
    public void anUpdateDialogHandsItsButtonToTheSenderAndANoticeClosesItself() throws Exception {
        AnnouncementUI[] created = new AnnouncementUI[1];
        // The JSON content carries a literal backslash-n, which the dialog turns into a real line
        // break, as the tv_content check shows.
        post(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V2, new ShowUIV2Info(activity, info("{\"displayMethod\":\"IMGTEXT\","
                + "\"displayModule\":\"update\",\"type\":\"UPDATE\",\"title\":\"新版本\",\"content\":\"修复了已知问题\\\\n优化体验\","
                + "\"btnTitle\":\"立即更新\",\"cancelable\":true,\"updateInfo\":{\"method\":\"OPTIONAL\"}}"),
                v -> clicked.add("cancel"), v -> clicked.add("update"), dialog -> created[0] = dialog));
        // idle runs the main looper, so the dialog is on screen before created and the window are
        // read.
        idle();
        assertTrue(created[0].isShow());
        View update = dialog();
        assertEquals("修复了已知问题\n优化体验", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
        shot("announcement_update", update);
        // With updateInfo OPTIONAL, the update button reports to its handler but leaves the dialog
        // open.
        update.findViewById(R.id.btn_update_now).performClick();
        assertEquals("[update]", clicked.toString());
        assertTrue(created[0].isShow());
        // btn_close runs the cancel handler and closes the dialog.
        update.findViewById(R.id.btn_close).performClick();
        assertEquals("[update, cancel]", clicked.toString());
        assertFalse(created[0].isShow());

        // A WEBVIEW notice that is not cancelable: btn_close is hidden, and btn_update_now calls
        // the first handler, ok, then closes.
        post(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V2, new ShowUIV2Info(activity, info("{\"displayMethod\":\"WEBVIEW\","
                + "\"webUrl\":\"http://127.0.0.1:18473/customer/index.html\",\"type\":\"NORMAL\",\"cancelable\":false}"),
                v -> clicked.add("ok"), v -> clicked.add("never"), dialog -> created[0] = dialog));
        idle();
        View notice = dialog();
        assertNotNull(notice.findViewById(R.id.web_view));
        assertEquals(View.INVISIBLE, notice.findViewById(R.id.btn_close).getVisibility());
        notice.findViewById(R.id.btn_update_now).performClick();
        assertEquals("[update, cancel, ok]", clicked.toString());
        assertFalse(created[0].isShow());
    }

    @Test
    public void aNoticeWithoutACancelActionClosesOnItsButton() throws Exception {
        AnnouncementUI[] created = new AnnouncementUI[1];
        // With no first handler, btn_update_now must still close the notice.
        post(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V2, new ShowUIV2Info(activity, info("{\"displayMethod\":\"IMGTEXT\","
                + "\"type\":\"NORMAL\",\"title\":\"公告\",\"content\":\"今晚22:00停服维护\",\"cancelable\":false}"),
                null, v -> clicked.add("never"), dialog -> created[0] = dialog));
        idle();
        dialog().findViewById(R.id.btn_update_now).performClick();
        assertFalse(created[0].isShow());
    }

    @Test
    public void thePlainDialogComesBackOnTheNextActivity() throws Exception {
        // V1 carries no click handlers (both null) and has no created-dialog callback to hand
        // back.
        post(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V1, new ShowUIV1Info(activity, info("{\"type\":\"NORMAL\",\"title\":\"公告\","
                + "\"content\":\"今晚22:00停服维护\",\"btnTitle\":\"知道了\",\"cancelable\":true}"), null, null));
        idle();
        View shown = dialog();
        assertEquals("今晚22:00停服维护", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        shot("announcement_plain", shown);

        // its Activity goes (e.g. re-made); the next one resumes
        activity.getWindowManager().removeViewImmediate(shown);
        // RESUME_UPDATE_UI_V1 carries the new Activity itself, on which the same content must show
        // again.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        post(SubSDKEventBusMsgType.RESUME_UPDATE_UI_V1, next);
        idle();
        View again = dialog();
        assertEquals("今晚22:00停服维护", ((TextView) again.findViewById(R.id.tv_content)).getText().toString());
        again.findViewById(R.id.btn_update_now).performClick();
        idle();
        // The button takes the window off once the looper has run.
        assertFalse(again.isAttachedToWindow());
    }
}
