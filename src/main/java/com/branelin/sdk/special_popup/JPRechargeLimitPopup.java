/*
 * Asks the user for a date through a date picker. Confirm saves that date for the current user
 * together with a flag marking the popup as answered, and then dismisses. Cancel only dismisses.
 * In landscape the root panel gets a fixed width. The flag key is the same one PopupManager checks
 * before it asks for this popup again.
 */
package com.branelin.sdk.special_popup;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.ui.DensityUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.R;
import com.branelin.sdk.date_picker.DatePickerView;

import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 充值限额弹窗
 */
@Deprecated
public class JPRechargeLimitPopup extends BasePopup {

    /**
     * Year, 1-based month and day as the picker last reported them; null until the picker calls
     * its listener.
     */
    private int[] selectedDate;

    public JPRechargeLimitPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.popup_recharge_limit;
    }

    @Override
    public void initView(final View view) {
        View rootLimit = view.findViewById(R.id.root_recharge_limit);
        // In landscape the panel is 346dp wide and full height with 21dp top and bottom margins;
        // the cast requires the root's parent to be a FrameLayout.
        if (view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLimit.getLayoutParams();
            lp.width = DensityUtil.dip2px(view.getContext(), 346);
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;

            lp.setMargins(0, DensityUtil.dip2px(view.getContext(), 21),
                    0, DensityUtil.dip2px(view.getContext(), 21));
            rootLimit.setLayoutParams(lp);
        }

        DatePickerView pickerView = view.findViewById(R.id.date_picker_view);
        pickerView.setListener(new Function1<int[], Unit>() {
            @Override
            public Unit invoke(int[] date) {
                selectedDate = date;
                return null;
            }
        });

        TextView btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both keys start with the uid, so each account keeps its own answered flag and
                // date.
                String uid = BranelinSDKAccessToken.currentAccessToken().getUid();

                String ageKey = uid + "_jp_rechargeLimitAge";
                String isShowPopKey = uid + PopupManager.isShowJPRechargeLimitPopup;
                // Writing this key makes PopupManager skip the popup for this uid from now on.
                PreferencesUtil.putBoolean(view.getContext(), isShowPopKey, true);

                Calendar calendar = Calendar.getInstance();
                // Calendar months are 0-based, so a picker value of {1990, 4, 15} becomes 15 April
                // 1990; hour, minute and second stay at the current time because only the date
                // fields are set.
                calendar.set(selectedDate[0], selectedDate[1] - 1, selectedDate[2]);
                PreferencesUtil.putLong(view.getContext(), ageKey, calendar.getTimeInMillis());

                // dismiss then notifies the listener passed in the constructor.
                dismiss();
            }
        });

        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores nothing, so the next showJPRechargeLimitPopup call for this uid
                // asks for the popup again.
                dismiss();
            }
        });
    }


}
