/*
 * Shows three notices through the SDK's base view and checks what each one displays and does. The
 * logged-config popup, fetched after player info is logged, opens a web page from its button and
 * closes from its icon, in both of its skins. A server-closing notice, built from online params
 * injected here, counts down to its open time, then calls back and closes. The Vietnam online-time
 * notice closes on "continue" and kills the process on "return".
 */
package com.valderia.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;
import android.os.SystemClock;
import android.widget.TextView;

import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.SdkResult;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.purchase.web.WebViewActivity;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.ui.BaseView;
import com.valderia.ui.BranelinSDKUIManager;
import com.valderia.ui.R;
import com.valderia.ui.oversea.WoJuChargePlatformTipViewUI;
import com.valderia.ui.oversea.WoJuGuanfuUI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The logged-config popup, the server-closing countdown, the Vietnam online-time notice. */
public class GameNoticesTest extends PayScreens {

    /**
     * Every notice in these tests is shown through the base view for the test's activity.
     */
    private BaseView screens() {
        return BranelinSDKUIManager.getInstance().getBaseView(activity);
    }

    @Test
    public void loggedConfigPopupOpensItsLink() throws Exception {
        BranelinSDKEvents.logPlayerInfo(activity, "Ayla", "role-1", 6, "Realm 1", "s1", null);
        SdkResult<CmdLoggedConfig.LoggedConfigBean> config = new SdkResult<>();
        BranelinSDKCore.getInstance().fetchLoggedConfig(activity, config);
        // Blocks until the fetch answers, so the popup shown next has the config's text.
        config.value(30);
        screens().showFloatButtonUI(); // SHOW_TOPUP_UI
        assertEquals("Welcome back", player.<TextView>view(R.id.oversea_top_up_tv0).getText().toString());
        player.shot("pay_logged_config");
        player.tap(R.id.oversea_top_up_btn0);
        // The link button only starts WebViewActivity; the check reads the intent Robolectric
        // recorded and never builds that screen.
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        player.tap(R.id.oversea_top_up_iv0);
        assertFalse(player.shows(R.id.oversea_top_up_tv0));

        new WoJuChargePlatformTipViewUI(screens()).showLoggedConfigView(); // the WoJu skin of the same popup
        assertEquals("Open", player.<TextView>view(R.id.btn_confirm).getText().toString());
        player.shot("pay_logged_config_woju");
        player.tap(R.id.img_close);
        assertFalse(player.shows(R.id.img_close));
    }

    @Test
    public void serverClosingCountdownEndsAtTheOpenTime() throws Exception {
        // Server time now, in milliseconds: the SDK's timestamp plus the boot-clock time that has
        // passed since getDeviceBootToNowTime. The open time is 90500 ms later, so the countdown
        // starts at one and a half minutes and its text begins with 00:01:.
        long now = Long.parseLong(BranelinSDKCore.getInstance().getTimestamp())
                + SystemClock.elapsedRealtime() - BranelinSDKCore.getInstance().getDeviceBootToNowTime();
        String open = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date(now + 90500));
        // A copy of the current online params, so parseJsonInfo below swaps in the notice list
        // while every other param keeps its value.
        JSONObject params = new JSONObject(OnlineParams.getInstance().getRootJson().toString());
        // Each param is one key=value string in a kv field; openTime uses an ISO time with a zone
        // offset.
        params.getJSONObject("sdk_params").put("noticeList", new JSONArray().put(new JSONObject()
                .put("title", "Server closed").put("content", "We open again soon.")
                .put("params", new JSONArray().put(new JSONObject().put("kv", "openTime=" + open))
                        .put(new JSONObject().put("kv", "btn1_txt=Facebook")).put(new JSONObject().put("kv", "btn1_link=https://facebook.com/game")))));
        OnlineParams.getInstance().parseJsonInfo(params);
        // A one-element array lets the lambda record the callback, because a local boolean cannot
        // be assigned from inside it.
        boolean[] over = new boolean[1];
        new WoJuGuanfuUI(screens()).showUI(result -> over[0] = true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_left_time)).getText().toString().startsWith("00:01:"));
        player.shot("pay_server_closing", dialog.getWindow().getDecorView());
        // The idle time has to outlast the 90500 ms to the open time for the countdown to finish,
        // call back and close the dialog.
        player.idleFor(95);
        assertTrue(over[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlineTimeNoticeLetsPlayOnOrClosesTheGame() throws Exception {
        screens().showYueNanOnlineView("continue-180.0"); // ONLINE_TIME
        assertEquals("You have played for 180.0 minutes today. Please take a break.",
                player.<TextView>view(R.id.tv_tip_content).getText().toString());
        player.shot("pay_online_time");
        player.tap(R.id.btn_confirm);
        assertFalse(player.shows(R.id.tv_tip_content));
        // After "continue" the process must still be alive.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // The word before the dash picks the action, and the number after it is the minutes shown.
        screens().showYueNanOnlineView("return-180.0");
        player.tap(R.id.btn_confirm);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
