/*
 * Decides whether the current account may make a recharge under age-based monthly caps, using
 * preference values keyed by the account's uid. checkLimitRule works out the age in whole years
 * from a stored birthday timestamp. At 18 or over it allows the recharge outright; at 16 or 17 the
 * cap is 20000, and below that 5000. checkRechargeAmount then tests the amount against the total
 * stored for the current calendar month. It opens a new window when the stored start date lies in
 * a different month.
 */
package com.branelin.sdk.purchase.func;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.authcore.BranelinSDKAccessToken;

import java.util.Calendar;

/**
 * 日本实施限额充值.　<br/>
 * 月份及今年都记在当前玩家账号下！
 */
public class JPRechargeLimitRule implements IRechargeLimitRule {

    /**
     * @param rechargeAmounts 本次充值金额
     * @param limitAmount     单月限额多少。本规则只需要传20000或5000就行了。
     * @return 是否可以充值
     */
    private boolean checkRechargeAmount(long rechargeAmounts,
                                        int limitAmount,
                                        String uid,
                                        Calendar calendar,
                                        String limitAmountsKey) {

        {
            // Per-account key for the time at which the current monthly window began.
            final String limitStartDateKeyName = uid + "_jp_rechargeLimitStartDate";

            long tempStartRechargeTime = PreferencesUtil.getLong(ApplicationContextHolder.get(), limitStartDateKeyName);

            // The calendar passed in still holds the birthday. It is overwritten here, so its
            // earlier state does not matter.
            calendar.setTimeInMillis(tempStartRechargeTime);

            int startPayYear = calendar.get(Calendar.YEAR);
            int startPayMonth = calendar.get(Calendar.MONTH);


            // Both months here are zero-based, so they compare directly, without the +1 used for
            // the age.
            calendar.setTimeInMillis(System.currentTimeMillis());
            int currentPayYear = calendar.get(Calendar.YEAR);
            int currentPayMonth = calendar.get(Calendar.MONTH);


            LogUtil.i("popup", "JPRechargeLimitRule---" +
                    "limitAmount:" + limitAmount + "---" +
                    "startPayYear:" + startPayYear + "---" +
                    "startPayMonth:" + startPayMonth
            );


            // Only a window in the same year and month as now uses the stored total. Any other
            // month, earlier or later, starts a new window.
            if (startPayYear == currentPayYear && startPayMonth == currentPayMonth) {

                long rechargeAmountsFromStartDate = PreferencesUtil.getLong(ApplicationContextHolder.get(), limitAmountsKey);
                final long currentRechargeAmounts = rechargeAmountsFromStartDate + rechargeAmounts;

                // The comparison is strict. With 4000 stored, a 1000 recharge makes 5000, which is
                // not below a 5000 cap, so it is refused.
                return currentRechargeAmounts < limitAmount;

            } else {
                // Starts the window now and zeroes the stored total. This call then reaches return
                // true without comparing rechargeAmount to the limit.
                PreferencesUtil.putLong(ApplicationContextHolder.get(), limitStartDateKeyName, System.currentTimeMillis());
                PreferencesUtil.putLong(ApplicationContextHolder.get(), limitAmountsKey, 0);
            }

        }
        return true;
    }

    @Override
    public boolean checkLimitRule(long rechargeAmount) {


        // Every preference key this rule reads or writes is prefixed with this uid.
        String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
        final String limitAgeKeyName = uid + "_jp_rechargeLimitAge";
        long birthdayStartTime = PreferencesUtil.getLong(ApplicationContextHolder.get(), limitAgeKeyName);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        final int yearNow = calendar.get(Calendar.YEAR);
        final int monthNow = calendar.get(Calendar.MONTH) + 1;
        final int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);

        // The same calendar is moved to the birthday and later passed to checkRechargeAmount,
        // which resets it.
        calendar.setTimeInMillis(birthdayStartTime);
        final int yearBefore = calendar.get(Calendar.YEAR);
        final int monthBefore = calendar.get(Calendar.MONTH) + 1;
        final int dayOfMonthBefore = calendar.get(Calendar.DAY_OF_MONTH);

        // Starts one year short and adds it back once this year's birthday has been reached.
        // Example: birth year 16 years before now, born on the 15th of the current month, checked
        // on the 10th. 16 - 1 = 15, the day test fails, so the age is 15 and the cap is 5000.
        int age = yearNow - yearBefore - 1;
        if (monthNow > monthBefore
                || (monthNow == monthBefore && dayOfMonthNow >= dayOfMonthBefore)) {
            age++;
        }
        LogUtil.i("popup", "JPRechargeLimitRule---age:" + age);

        // Adults return before any monthly total is read or reset.
        if (age >= 18) {
            LogUtil.i("popup", "JPRechargeLimitRule---no limit");
            return true;
        }


        int rechargeLimitAmount;

        // 未成年: 16岁及以上每月限额20000，否则5000
        if (age >= 16) {
            rechargeLimitAmount = 20000;
        } else {
            rechargeLimitAmount = 5000;
        }
        // The per-account running total key is passed in, while the start-date key is built inside
        // checkRechargeAmount.
        return checkRechargeAmount(rechargeAmount, rechargeLimitAmount, uid, calendar, uid + "_jp_rechargeLimitAmounts");

    }


}
