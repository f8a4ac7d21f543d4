/*
 * Shows a date picker and, on confirm, saves the chosen date and a shown flag for the current
 * account, then closes. In landscape, initView resizes the root before wiring the views. Each
 * picker change overwrites selectedDate, and confirm reads it once. The preference keys are the
 * access token's uid plus a fixed suffix, so each account keeps its own values. Cancel closes
 * without writing anything.
 */
package com.valderia.ui.pay;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.ui.DensityUtil;
import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.date_picker.DatePickerView;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class JPRechargeLimitPopup extends BasePopup {

    public JPRechargeLimitPopup(Activity context, OnDismissListener listener) {
        super(context, listener);
    }

    @Override
    public int getPopupLayoutId(Activity context) {
        return R.layout.uicore_popup_recharge_limit;
    }

    /**
     * Last array reported by the picker, read on confirm as index 0 year, 1 month counted from 1,
     * and 2 day of month.
     */
    private int[] selectedDate;

    @Override
    public void initView(View view) {
        View rootLayout = view.findViewById(R.id.root_recharge_limit);
        // Portrait keeps the XML sizes. Landscape fixes the root at 346dp wide and full height,
        // with 21dp top and bottom margins. The cast assumes the root's parent is a FrameLayout.
        if(view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)rootLayout.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(view.getContext(), 346);
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, DensityUtil.dip2px(view.getContext(), 21), 0, DensityUtil.dip2px(view.getContext(), 21));
            rootLayout.setLayoutParams(layoutParams);
        }
        DatePickerView datePickerView = view.findViewById(R.id.date_picker_view);
        datePickerView.setListener(new Function1<int[], Unit>() {
            @Override
            public Unit invoke(int[] datePickerState) {
                selectedDate = datePickerState;
                return null;
            }
        });
        TextView confirm = view.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
                String rechargeLimitAgeKey = uid + "_jp_rechargeLimitAge";
                String magKey = uid + "_isShowJPRechargeLimitPopup";
                // The flag is written first, then the date in epoch milliseconds.
                PreferencesUtil.putBoolean(view.getContext(), magKey, true);
                Calendar cal = Calendar.getInstance();
                // Calendar months count from 0, so a picked 2000/3/15 becomes set(2000, 2, 15).
                // Hour, minute and second keep the current time from getInstance(), since only the
                // date fields are set.
                cal.set(selectedDate[0], selectedDate[1] - 1, selectedDate[2]);
                PreferencesUtil.putLong(view.getContext(), rechargeLimitAgeKey, cal.getTimeInMillis());
                JPRechargeLimitPopup.this.dismiss();
            }
        });
        TextView cancel = view.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JPRechargeLimitPopup.this.dismiss();
            }
        });
    }
}
