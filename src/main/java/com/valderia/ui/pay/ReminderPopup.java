/*
 * Shows a reminder dialog whose text is fixed. It reuses the ui2_popup_reminder layout, takes its
 * title, description and button label from string resources, and removes the close icon. The
 * confirm button takes the CN or overseas theme color and closes through dismiss().
 */
package com.valderia.ui.pay;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.func.open_params.OverseaSDKParams;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;
import com.branelin.sdk.special_popup.BasePopup;

public class ReminderPopup extends BasePopup {
    public ReminderPopup(Activity context, OnDismissListener listener) {
        super(context, listener);
    }

    @Override
    public int getPopupLayoutId(Activity context) {
        return R.layout.ui2_popup_reminder;
    }

    @Override
    public void initView(View view) {
        TextView title = view.findViewById(R.id.textView3);
        TextView description = view.findViewById(R.id.textView4);
        TextView ensure = view.findViewById(R.id.btn_confirm);
        ImageView close = view.findViewById(R.id.imageView);

        // GONE removes the icon and its space from the layout. No click listener is set on it, so
        // the only way out is the confirm button.
        close.setVisibility(View.GONE);

        title.setText(R.string.uicore_popup_recharge_limit_reminder_title);
        description.setText(R.string.uicore_popup_recharge_limit_reminder_description);
        ensure.setText(R.string.uicore_confirm);
        // Picks the theme color the same way the other popups do, using CnSDKParam when
        // AppUtils.isCNGame is true and OverseaSDKParams otherwise.
        ViewUtils.setShapeProperties(ensure, new ViewUtils.ShapeStats(AppUtils.isCNGame(view.getContext())? CnSDKParam.getInstance().getThemeColor() : OverseaSDKParams.getInstance().getThemeColor(), 0, 0, 25));

        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
