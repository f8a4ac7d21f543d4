/*
 * Allows the guide popup while the count stored for the current calendar month is below
 * limitCount. The window is the calendar month, not a rolling 30 days, so it restarts on the first
 * of each month.
 */
package com.branelin.sdk.purchase.func;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Calendar;

public class P30DFrequencies implements PaymentGuideManager.IFrequenciesStrategy {
    private int limitCount;

    public P30DFrequencies(int limitCount) {
        this.limitCount = limitCount;
    }

    @Override
    public boolean canPass() {
        Calendar calendar = PaymentGuideManager.getCalendar();
        // Reset to now because the shared calendar may have been moved by another caller.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        LogUtil.d("purchase","current month---year:"+year+"---month:"+month);
        // The key joins the year and the zero-based month with no separator. An absent key reads
        // as 0.
        int monthCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "month_count_of_guide_popup_" + year + month, 0);
        LogUtil.d("purchase","month show count:"+monthCount+"---limit count:"+limitCount);
        return monthCount < limitCount;
    }
}
