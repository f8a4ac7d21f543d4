/*
 * A click listener that sets the image of the ImageView given to its constructor to the
 * chn_xuanzhong drawable, whichever view was clicked.
 */
package com.valderia.ui.chn;

import android.view.View;
import android.widget.ImageView;

import com.valderia.ui.R;

class LoginAccountCenterUI$49 implements View.OnClickListener {

    final LoginAccountCenterUI loginUI;
    final ImageView checkIcon;
     LoginAccountCenterUI$49(LoginAccountCenterUI ui, ImageView icon) {
        loginUI = ui;
        checkIcon = icon;
    }

    public void onClick(View view) {
        checkIcon.setImageResource(R.drawable.chn_xuanzhong);
    }
    
}
