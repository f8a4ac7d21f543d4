/*
 * Click listener that paints both listed layers of the captured image with the current theme
 * colour; the view passed to onClick is ignored.
 */
package com.valderia.ui.chn;

import android.view.View;
import android.widget.ImageView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;

class LoginAccountCenterUIV2$51 implements View.OnClickListener {

    final LoginAccountCenterUIV2 ui;

    final ImageView val$right;

    LoginAccountCenterUIV2$51(
            LoginAccountCenterUIV2 loginAccountCenterUIV2, ImageView imageView) {
        this.ui = loginAccountCenterUIV2;
        this.val$right = imageView;
    }

    @Override
    public void onClick(View v) {
        // The theme colour is read on each click rather than stored, so the value current at click
        // time is used.
        ViewUtils
                .setVectorDrawableLayerColors(this.val$right,
                        new int[]{R.drawable.vector_xuanzhong1, R.drawable
                                .vector_xuanzhong2},
                        CnSDKParam.getInstance().getThemeColor());

    }

}
