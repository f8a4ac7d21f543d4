package com.valderia.ui.chn;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.branelin.sdk.special_popup.BasePopup;
import com.valderia.ui.R;

/**
 * The charge tip (SHOW_CHARGE_TIP_POPUP): the tip text and a confirm button, which tells the
 * listener onConfirm and then closes the tip (onDismiss).
 */
public class ChargeTipPopup extends BasePopup {

    public ChargeTipPopup(Activity activity, String tip, OnConfirmListener listener) {
        super(activity, (Object) tip, listener);
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.uicore_view_common_tip;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_tip_content)).setText((String) extraObj);
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (listener != null) {
                ((OnConfirmListener) listener).onConfirm();
            }
            dismiss();
        });
    }
}
