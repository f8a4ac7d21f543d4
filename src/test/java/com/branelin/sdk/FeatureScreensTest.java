/*
 * Exercises screens the SDK draws over the game against the local SdkServer: the maintenance
 * notice from the serve-state loop, store rating intents, the ask-to-rate dialog and the Japanese
 * recharge-limit birth-date popup. Each test relies on FeatureTest's setup having started the
 * server, built the Game activity and inited the SDK. until idles the main looper for screens that
 * appear later, started picks up Activity intents Robolectric recorded, and screenshot writes
 * images only when -Dshots is set. Tests that switch global state (the server's stop time, the
 * rating flag, the serve-state loop) put it back in finally blocks.
 */
package com.branelin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.date_picker.DatePickerView;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.market.rating.RatingManager;
import com.branelin.sdk.market.rating.googleplay.GoogleRating;
import com.branelin.sdk.serveState.ServeStateManager;
import com.branelin.sdk.special_popup.PopupManager;
import com.valderia.core.utils.io.PreferencesUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import sdkserver.SdkServer;

/** The SDK's own screens over the game: the serve-stop notice, rating, the recharge-limit date picker. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatureScreensTest extends FeatureTest {

    @Test
    public void stoppedServiceShowsTheNoticeOverTheGame() throws Exception {
        // the notice goes on the Activity of the first sign-in; forget the one of an earlier test
        Field manager = ServeStateManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        // The target is null because the field is static; getInstance then builds a manager bound
        // to this test's activity.
        manager.set(null, null);
        // Epoch seconds one hour ahead, so the server reports the service stopped for the next
        // 3600 seconds.
        server.stopServeUntil(System.currentTimeMillis() / 1000 + 3600);
        try {
            logIn(); // starts the serve-state loop (announcement_open in the online params)
            until(() -> activity.findViewById(R.id.tv_hint) != null, "the stop notice");
            assertEquals("Server maintenance", ((TextView) activity.findViewById(R.id.tv_hint)).getText().toString());
            // The notice shows the maintenance link that the local server on its default port
            // hands out.
            assertEquals("http://127.0.0.1:" + SdkServer.DEFAULT_PORT + "/maintenance",
                    ((TextView) activity.findViewById(R.id.serve_url)).getText().toString());
            screenshot(activity.getWindow().getDecorView(), "serve_stop");
        } finally {
            // A stop time of 0 lifts the stop, and stopLoop keeps the serve-state loop from
            // running on into later tests.
            server.stopServeUntil(0);
            ServeStateManager.getInstance(activity).stopLoop();
        }
    }


    @Test
    public void ratingJumpsToTheStoresPage() throws Exception {
        // Registers both store apps with Robolectric's package manager, since the rating intents
        // below target these packages.
        install("com.android.vending");
        install("com.taptap");
        assertTrue(RatingManager.openRating(activity, RatingManager.GOOGLEPLAY));
        Intent play = started();
        assertEquals("com.android.vending", play.getPackage());
        assertEquals("market://details?id=com.branelin.game", play.getDataString()); // shop_info of the online params
        assertTrue(RatingManager.openRating(activity, RatingManager.TAPTAP));
        Intent tap = started();
        assertEquals("com.taptap", tap.getPackage());
        // The TapTap page is built from the app's own package name, not from the shop_info id used
        // for Google Play.
        assertEquals("market://details?id=" + activity.getPackageName(), tap.getDataString());

        // isEnableRating is a static switch; with it off openRating returns false, and the finally
        // block turns it back on for other tests.
        RatingManager.isEnableRating = false;
        try {
            assertFalse(RatingManager.openRating(activity, RatingManager.GOOGLEPLAY));
        } finally {
            RatingManager.isEnableRating = true;
        }
    }

    @Test
    public void askToRateFeedbackIsUploadedAndTheDialogNotAskedAgain() throws Exception {
        // The first call opens the ask-to-rate dialog as a separate Activity, which started and
        // open pick up.
        assertTrue(GoogleRating.openRatingView(activity));
        GoogleRating dialog = open(started());
        screenshot(dialog.getWindow().getDecorView(), "ask_to_rate");
        // The feedback button switches the dialog to its feedback form, where the text field below
        // lives.
        dialog.findViewById(R.id.branelin_play_bt_ask_rate_feedback).performClick();
        ((EditText) dialog.findViewById(R.id.branelin_play_dialog_ask_rate_et_feedback)).setText("More maps, please");
        screenshot(dialog.getWindow().getDecorView(), "ask_to_rate_feedback");
        dialog.findViewById(R.id.bt_asktorate_feedback_submit).performClick();
        assertTrue(dialog.isFinishing());
        // Submitting sends an analytics event to the server; awaitEvent returns the latest one
        // with this name.
        Map<String, Object> feedback = awaitEvent("SDK_feedbackInfo_upload");
        assertEquals("More maps, please", feedback.get("feedback"));
        // A second call returns false because the dialog has already been answered.
        assertFalse(GoogleRating.openRatingView(activity));
    }

    @Test
    public void rechargeLimitPopupKeepsTheBirthDateChosen() throws Exception {
        logIn();
        String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
        // a payment in Japan asks the screens for the popup (PAY_LIMIT_JAPAN); BaseUIProvider shows it
        boolean[] dismissed = new boolean[1];
        PopupManager.getInstance().showJPRechargeLimitPopup(activity, () -> dismissed[0] = true);
        // The popup is requested through an event-bus message, which Ui records before the screen
        // appears.
        until(() -> ui.got(SubSDKEventBusMsgType.PAY_LIMIT_JAPAN).size() == 1, "PAY_LIMIT_JAPAN");
        until(() -> activity.findViewById(R.id.date_picker_view) != null, "the popup");
        DatePickerView picker = activity.findViewById(R.id.date_picker_view);
        // Day 31 is chosen before the month so that switching to February must cut it down; the
        // assertions below expect 29.
        choose(picker, 0, 2000);
        choose(picker, 2, 31);
        choose(picker, 1, 2); // February 2000 has 29 days
        screenshot(activity.getWindow().getDecorView(), "recharge_limit");
        activity.findViewById(R.id.btn_confirm).performClick();
        until(() -> dismissed[0], "the popup closed");

        Calendar born = Calendar.getInstance();
        // The chosen birth date is stored per player, in milliseconds, under the uid followed by
        // _jp_rechargeLimitAge.
        born.setTimeInMillis(PreferencesUtil.getLong(activity, uid + "_jp_rechargeLimitAge"));
        assertEquals(2000, born.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, born.get(Calendar.MONTH));
        assertEquals(29, born.get(Calendar.DAY_OF_MONTH));
        // asked once per player: the next payment goes straight on
        boolean[] skipped = new boolean[1];
        PopupManager.getInstance().showJPRechargeLimitPopup(activity, () -> skipped[0] = true);
        // No waiting is needed: once the date is known, the callback runs before
        // showJPRechargeLimitPopup returns.
        assertTrue(skipped[0]);
    }

    /** Turns wheel k (year, month, day) of the picker to value, as the player's swipe does. */
    private static void choose(DatePickerView picker, int k, int value) throws Exception {
        // Child k of the picker is the wheel at that position: 0 year, 1 month, 2 day.
        NumberPicker wheel = (NumberPicker) picker.getChildAt(k);
        int old = wheel.getValue();
        // setValue on a NumberPicker does not notify its listener, so the private listener is read
        // by reflection and called by hand.
        wheel.setValue(value);
        Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) listener.get(wheel)).onValueChange(wheel, old, wheel.getValue());
    }
}
