/*
 * Click handler given to the privacy-agreement popup from the register flow; a click sets the two
 * vector drawable layers of the register form's check image to the configured theme color.
 */
package com.valderia.ui.chn;

import android.view.View;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;

class CheckColorClickListener implements View.OnClickListener {
    final RegisterConfirmClickListener parent;

    CheckColorClickListener(RegisterConfirmClickListener registerConfirmClickListener) {
        this.parent = registerConfirmClickListener;
    }

    @Override
    public void onClick(View view) {
        ViewUtils.setVectorDrawableLayerColors(parent.checkView, new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}, CnSDKParam.getInstance().getThemeColor());
    }
}
