/*
 * Buys an item as a player in Japan through the age popup and then the recharge reminder, and
 * separately shows the charge-tip popup. The first test switches the region to JP and picks a
 * birth year 15 years back. It then seeds this month's spending in preferences so the next
 * purchase gets the reminder. It restores the region in finally and only then checks the saved
 * birth date. The second test records the popup listener's calls in the order they arrive.
 */
package com.valderia.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.NumberPicker;
import android.widget.TextView;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.date_picker.DatePickerView;
import com.branelin.sdk.special_popup.BasePopup;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.R;
import com.valderia.ui.ScreenDriver;
import com.valderia.ui.chn.ChargeTipPopup;
import com.valderia.ui.oversea.PayMethodListUIV3;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The Japanese age popup and the recharge reminder in a purchase; the charge tip. */
public class AgeLimitTest extends PayScreens {

    @Test
    public void playerInJapanGivesTheBirthDateAndIsRemindedOverTheMonthlyLimit() throws Exception {
        String region = BranelinSDKCore.getInstance().getRegion();
        BranelinSDKCore.getInstance().setRegion("JP"); // what the online params give a player in Japan
        try {
            buy("gem_1200");
            DatePickerView picker = player.view(R.id.date_picker_view);
            NumberPicker year = (NumberPicker) picker.getChildAt(0);
            int thisYear = year.getValue();
            year.setValue(thisYear - 15);
            // setValue changes the wheel without notifying its listener, so the test reads
            // NumberPicker's private listener field by reflection and calls it itself, as a scroll
            // by the player would.
            Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
            listener.setAccessible(true);
            ((NumberPicker.OnValueChangeListener) listener.get(year)).onValueChange(year, thisYear, thisYear - 15);
            player.shot("pay_jp_age");
            player.tap(R.id.btn_confirm);
            // a 15-year-old may spend 5000 a month: the first purchase of the month goes on to the list
            new ScreenDriver(started(PayMethodListUIV3.class)).tap(R.id.ui2_payment_list_info_iv0);

            // 4500 paid earlier this month: 999 more is over the limit
            String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
            // Both entries are keyed by the signed-in account's uid; a start date of now keeps the
            // seeded 4500 inside the current period, so the next purchase goes past the limit.
            PreferencesUtil.putLong(activity, uid + "_jp_rechargeLimitStartDate", System.currentTimeMillis());
            PreferencesUtil.putLong(activity, uid + "_jp_rechargeLimitAmounts", 4500);
            buy("gem_1200");
            assertEquals(activity.getString(R.string.uicore_popup_recharge_limit_reminder_description),
                    player.<TextView>view(R.id.textView4).getText().toString());
            player.shot("pay_recharge_reminder");
            player.tap(R.id.btn_confirm);
            // The reminder closes some time after the tap, so the test polls until textView4 is
            // gone before leaving the try block.
            player.await("reminder closed", () -> !player.shows(R.id.textView4));
        } finally {
            BranelinSDKCore.getInstance().setRegion(region);
        }
        // The picker started at its current year and was moved back 15, so the birth date saved on
        // confirm must fall in this year minus 15.
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(PreferencesUtil.getLong(activity, BranelinSDKAccessToken.currentAccessToken().getUid() + "_jp_rechargeLimitAge"));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 15, born.get(Calendar.YEAR));
    }

    @Test
    public void chargeTipTellsItsListenerOnConfirm() throws Exception {
        List<String> heard = new ArrayList<>();
        new ChargeTipPopup(activity, "Top-ups over 500 need a guardian's consent.", new BasePopup.OnConfirmListener() {
            @Override
            public void onConfirm() {
                heard.add("confirm");
            }

            @Override
            public void onDismiss() {
                heard.add("dismiss");
            }
        }).show();
        assertEquals("Top-ups over 500 need a guardian's consent.", player.<TextView>view(R.id.tv_tip_content).getText().toString());
        player.shot("pay_charge_tip");
        player.tap(R.id.btn_confirm);
        // The callbacks may come after the tap returns, so the test waits for two entries and then
        // checks that confirm came before dismiss.
        player.await("confirm and dismiss", () -> heard.size() == 2);
        assertEquals("[confirm, dismiss]", heard.toString());
        assertFalse(player.shows(R.id.tv_tip_content));
    }
}
