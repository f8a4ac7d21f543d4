/*
 * Click listener that swaps the captured image to the chn_xuanzhong drawable; unlike the tinting
 * listeners, it applies no theme colour, and the clicked view is unused.
 */
package com.valderia.ui.chn;

import android.view.View;
import android.widget.ImageView;

import com.valderia.ui.R;

class LoginAccountCenterUIV2$53 implements View.OnClickListener {

    final LoginAccountCenterUIV2 ui;

    final ImageView val$right;

    LoginAccountCenterUIV2$53(
            LoginAccountCenterUIV2 loginAccountCenterUIV2, ImageView imageView) {
        this.ui = loginAccountCenterUIV2;
        this.val$right = imageView;
    }

    @Override
    public void onClick(View v) {
        this.val$right.setImageResource(R.drawable.chn_xuanzhong);

    }

}
