/*
 * Allows the guide popup while the count stored for today's date is below limitCount.
 * PaymentGuideManager increments that count under the same key each time it shows the popup.
 */
package com.branelin.sdk.purchase.func;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Calendar;

public class P1DFrequencies implements PaymentGuideManager.IFrequenciesStrategy {
    private final int limitCount;

    public P1DFrequencies(int limitCount) {
        this.limitCount = limitCount;
    }

    @Override
    public boolean canPass() {
        Calendar calendar = PaymentGuideManager.getCalendar();
        // The calendar is shared with PaymentGuideManager and the other strategies, so it is reset
        // to now before its fields are read.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        LogUtil.d("purchase","current date---year:"+year+"---month:"+month+"---day:"+day);
        // The key joins the prefix, the year, the zero-based month and the day with no separators.
        // A missing key reads as 0, so a fresh day passes for any positive limit, and a limit of 0
        // never passes.
        int dayCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "day_count_of_guide_popup_" + year + month + day, 0);
        LogUtil.d("purchase","today show count:"+dayCount+"---limit count:"+limitCount);
        return dayCount < limitCount;
    }
}
