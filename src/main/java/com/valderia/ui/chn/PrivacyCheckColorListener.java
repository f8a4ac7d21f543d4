/*
 * Click handler that sets the two vector drawable layers of a given check image to the configured
 * theme color; unlike CheckColorClickListener, it holds the image itself instead of reading it
 * from a register listener.
 */
package com.valderia.ui.chn;

import android.view.View;
import android.widget.ImageView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;

class PrivacyCheckColorListener implements View.OnClickListener {
    final LoginAccountCenterUIV2 uiv;
    final ImageView checkView;

    PrivacyCheckColorListener(LoginAccountCenterUIV2 loginAccountCenterUIV2, ImageView imageView) {
        this.uiv = loginAccountCenterUIV2;
        this.checkView = imageView;
    }

    @Override
    public void onClick(View view) {
        ViewUtils.setVectorDrawableLayerColors(checkView, new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}, CnSDKParam.getInstance().getThemeColor());
    }
}
