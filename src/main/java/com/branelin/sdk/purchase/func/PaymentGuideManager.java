/*
 * Decides after a payment whether to show the payment guide popup, and keeps the show counters
 * that the frequency strategies read. showPaymentFinishGuidePopup turns each configured frequency
 * entry into a P1D, P1W or P30D strategy and requires every one to pass. It then posts a
 * SHOW_PAY_FINISH_GUID_UI event carrying the activity and the guide info. Next it increments the
 * day, week and month counters in preferences and deletes yesterday's keys that differ from
 * today's. One static Calendar is shared with the strategies, and every user sets it to the
 * current time before reading it.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.purchase.PaymentGuideInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 需要实现的逻辑：补单完成后，如何实现诱导阶梯付费的逻辑
 */
public class PaymentGuideManager {

    /**
     * After showPaymentFinishGuidePopup this calendar is left one day in the past, so every reader
     * sets its time first.
     */
    private static final Calendar calendar = Calendar.getInstance();

    public static Calendar getCalendar() {
        return calendar;
    }

    private static class Holder {
        public static PaymentGuideManager instance = new PaymentGuideManager();
    }

    public static PaymentGuideManager getInstance() {
        return Holder.instance;
    }



    /**
     * 限定支付顺序的频率
     */
    interface IFrequenciesStrategy {
        boolean canPass();
    }

    private PaymentGuideInfo guideInfo;

    /**
     * Package-private. Until this is called with a non-null value, the popup is never shown.
     */
    void setGuideInfo(PaymentGuideInfo guideInfo) {
        this.guideInfo = guideInfo;
    }

    public PaymentGuideInfo getGuideInfo() {
        return guideInfo;
    }

    public void showPaymentFinishGuidePopup(Activity activity) {
        if (guideInfo == null) {
            LogUtil.d("purchase","payment guide popup is not configured");
            return;
        }

        // Starts false, so an empty frequency list never passes and no popup is shown.
        boolean check = false;
        List<PaymentGuideInfo.Frequencies> list = guideInfo.getFrequenciesList();
        for (int i = 0; i < list.size(); i++) {
            PaymentGuideInfo.Frequencies frequencies = list.get(i);

            String period = frequencies.getPeriod();
            IFrequenciesStrategy frequenciesStrategy = null;

            // An unrecognised period creates no strategy and leaves check unchanged. As the first
            // entry it stops the loop with check false; after an entry that passed, it is skipped.
            switch (period) {
                case "P1D"://一天的线性支付顺序
                    frequenciesStrategy = new P1DFrequencies(frequencies.getCount());
                    break;
                case "P1W"://一周的线性支付顺序
                    frequenciesStrategy = new P1WFrequencies(frequencies.getCount());
                    break;
                case "P30D"://一个月的线性支付顺序
                    frequenciesStrategy = new P30DFrequencies(frequencies.getCount());
                    break;
            }
            if (frequenciesStrategy != null) {
                check = checkStrategy(frequenciesStrategy);
            }
            // Stops at the first strategy that fails, so every recognised entry must pass.
            if (!check) {
                break;
            }
        }
        if (!check) {
            LogUtil.d("purchase","no pass guide rules");
            return;
        }

        // 通过了全部的线性支付顺序--前端展示弹框
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_PAY_FINISH_GUID_UI, new ShowPaymentGuidUIInfo(activity, guideInfo,null)));

        // 如果要展示的话，则将所有UI的计数器+1
        Calendar calendar = getCalendar();
        // Reset to now because the strategies above used the same calendar.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);

        int dayCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "day_count_of_guide_popup_" + year + month + day, 0);
        int monthCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "month_count_of_guide_popup_" + year + month, 0);
        int weekCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "week_count_of_guide_popup_" + year + weekNumber, 0);

        Map<String,Integer> updateData = new HashMap<>();

        // Each counter goes up by one from its stored value, a missing key counting as 0. The keys
        // use the same formats the strategies read.
        updateData.put("day_count_of_guide_popup_" + year + month + day,dayCount+1);
        updateData.put("month_count_of_guide_popup_" + year + month,monthCount+1);
        updateData.put("week_count_of_guide_popup_" + year + weekNumber,weekCount+1);

        // The counters are bumped right after the event is posted, not from any callback of the
        // popup.
        PreferencesUtil.putInts(ApplicationContextHolder.get(),updateData);


        LogUtil.d("purchase","update guide count for year:"+year+"---month:"+month+"---day:"+day+"---weekNumber:"+weekNumber);
        LogUtil.d("purchase","update guide---dayCount:"+(dayCount+1)+"---weekCount:"+(weekCount+1)+"---monthCount:"+(monthCount+1));

        {
            //存完数据顺便清除一下前一天对应的计数数据
            calendar.add(Calendar.DAY_OF_MONTH,-1);
            // The calendar now sits one day before today, and the fields read here drive the
            // cleanup.
            int yearLast = calendar.get(Calendar.YEAR);
            int monthLast = calendar.get(Calendar.MONTH);
            int dayLast = calendar.get(Calendar.DAY_OF_MONTH);
            int weekNumberLast = calendar.get(Calendar.WEEK_OF_YEAR);

            LogUtil.d("purchase","last date---year:"+yearLast+"---month:"+monthLast+"---weekNumber:"+weekNumberLast+"---day:"+dayLast);

            List<String> removeList = new ArrayList<>();

            // A key is removed only when yesterday's value differs from today's, so today's
            // freshly written counters are kept. Example: on the first of a month, yesterday's day
            // and month keys both differ and are removed. The week key is removed only if the week
            // number changed too. Keys older than yesterday are not touched.
            if(yearLast != year || monthLast != month || dayLast != day){
                removeList.add("day_count_of_guide_popup_" + yearLast + monthLast + dayLast);
            }
            if(yearLast != year || monthLast != month){
                removeList.add("month_count_of_guide_popup_" + yearLast + monthLast);
            }
            if(yearLast != year || weekNumberLast != weekNumber){
                removeList.add("week_count_of_guide_popup_" + yearLast + weekNumberLast);
            }
            // Yesterday's keys are removed in one call after the list is built.
            PreferencesUtil.removeKeys(ApplicationContextHolder.get(),removeList);

        }

    }

    private PaymentGuideManager() {
    }

    private boolean checkStrategy(IFrequenciesStrategy frequenciesStrategy) {
        return frequenciesStrategy.canPass();
    }



}
