/*
 * Allows the guide popup while the count stored for the current week of the year is below
 * limitCount. PaymentGuideManager increments that counter when it shows the popup.
 */
package com.branelin.sdk.purchase.func;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Calendar;

public class P1WFrequencies implements PaymentGuideManager.IFrequenciesStrategy {
    private int limitCount;

    public P1WFrequencies(int limitCount) {
        this.limitCount = limitCount;
    }

    @Override
    public boolean canPass() {
        Calendar calendar = PaymentGuideManager.getCalendar();
        // Reset to now because the shared calendar may have been moved by another caller.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // WEEK_OF_YEAR follows the calendar's locale rules for week start, the same rules used
        // when the counter is written.
        int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
        LogUtil.d("purchase","current week---year:"+year+"---weekNumber:"+weekNumber);
        // The key is the prefix plus the year and week number. An absent key counts as 0.
        int weekCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "week_count_of_guide_popup_" + year + weekNumber, 0);
        LogUtil.d("purchase","week show count:"+weekCount+"---limit count:"+limitCount);
        return weekCount < limitCount;
    }
}
