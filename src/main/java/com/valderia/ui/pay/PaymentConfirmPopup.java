/*
 * Asks the user to confirm a payment with two icon buttons. The confirm icon calls the listener's
 * onConfirm and then closes through dismissNoFallback(). The btn_question icon closes through
 * dismiss() without calling onConfirm. Both icons are tinted with the CN or overseas theme color.
 */
package com.valderia.ui.pay;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.func.open_params.OverseaSDKParams;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;
import com.branelin.sdk.special_popup.BasePopup;

public class PaymentConfirmPopup extends BasePopup {

    public PaymentConfirmPopup(Activity context, OnConfirmListener listener) {
        super(context, listener);
    }

    @Override
    public int getPopupLayoutId(Activity context) {
        return R.layout.chn_popup_payment_confirm;
    }

    @Override
    public void initView(View view) {
        ImageView cfnBtn = view.findViewById(R.id.btn_confirm);
        cfnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast relies on the listener given to this class's constructor, which is
                // typed OnConfirmListener. The listener is notified before the popup closes.
                if (listener != null) {
                    ((OnConfirmListener) listener).onConfirm();
                }
                dismissNoFallback();
            }
        });

        ImageView cancelBtn = view.findViewById(R.id.btn_question);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ViewUtils.setVectorDrawableLayerColors(cancelBtn, new int[]{R.drawable.svg_pay_fininsh_no}, AppUtils.isCNGame(view.getContext())? CnSDKParam.getInstance().getThemeColor() : OverseaSDKParams.getInstance().getThemeColor());
        // The confirm drawable has two layers, and both take the theme color.
        ViewUtils.setVectorDrawableLayerColors(cfnBtn, new int[]{R.drawable.svg_pay_fininsh_yes_1, R.drawable.svg_pay_fininsh_yes_2}, AppUtils.isCNGame(view.getContext())? CnSDKParam.getInstance().getThemeColor() : OverseaSDKParams.getInstance().getThemeColor());
    }
}
