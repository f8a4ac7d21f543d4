package com.valderia.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.NumberPicker;
import android.widget.TextView;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.date_picker.DatePickerView;
import com.branelin.sdk.special_popup.BasePopup;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.R;
import com.valderia.ui.chn.ChargeTipPopup;
import com.valderia.ui.oversea.PayMethodListUIV3;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Job 3: the Japanese age popup and the recharge reminder in a purchase; the charge tip. */
public class AgeLimitTest extends PayScreens {

    @Test
    public void playerInJapanGivesTheBirthDateAndIsRemindedOverTheMonthlyLimit() throws Exception {
        String region = BranelinSDKCore.getInstance().getRegion();
        BranelinSDKCore.getInstance().setRegion("JP"); // what the online params give a player in Japan
        try {
            buy("gem_1200");
            until(() -> activity.findViewById(R.id.date_picker_view) != null, "age popup");
            DatePickerView picker = activity.findViewById(R.id.date_picker_view);
            NumberPicker year = (NumberPicker) picker.getChildAt(0);
            int thisYear = year.getValue();
            year.setValue(thisYear - 15);
            Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
            listener.setAccessible(true);
            ((NumberPicker.OnValueChangeListener) listener.get(year)).onValueChange(year, thisYear, thisYear - 15);
            shot(activity.getWindow().getDecorView(), "pay_jp_age");
            activity.findViewById(R.id.btn_confirm).performClick();
            // a 15-year-old may spend 5000 a month: the first purchase of the month goes on to the list
            started(PayMethodListUIV3.class).findViewById(R.id.ui2_payment_list_info_iv0).performClick();

            // 4500 paid earlier this month: 999 more is over the limit
            String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
            PreferencesUtil.putLong(activity, uid + "_jp_rechargeLimitStartDate", System.currentTimeMillis());
            PreferencesUtil.putLong(activity, uid + "_jp_rechargeLimitAmounts", 4500);
            buy("gem_1200");
            until(() -> activity.findViewById(R.id.textView4) != null, "recharge reminder");
            assertEquals(activity.getString(R.string.uicore_popup_recharge_limit_reminder_description),
                    ((TextView) activity.findViewById(R.id.textView4)).getText().toString());
            shot(activity.getWindow().getDecorView(), "pay_recharge_reminder");
            activity.findViewById(R.id.btn_confirm).performClick();
            until(() -> activity.findViewById(R.id.textView4) == null, "reminder closed");
        } finally {
            BranelinSDKCore.getInstance().setRegion(region);
        }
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
        until(() -> activity.findViewById(R.id.tv_tip_content) != null, "charge tip");
        assertEquals("Top-ups over 500 need a guardian's consent.", ((TextView) activity.findViewById(R.id.tv_tip_content)).getText().toString());
        shot(activity.getWindow().getDecorView(), "pay_charge_tip");
        activity.findViewById(R.id.btn_confirm).performClick();
        until(() -> heard.size() == 2, "confirm and dismiss");
        assertEquals("[confirm, dismiss]", heard.toString());
        assertNull(activity.findViewById(R.id.tv_tip_content));
    }
}
