package com.valderia.ui.active_code;

import android.app.Activity;
import android.view.View;

import com.branelin.sdk.special_popup.BasePopup;
import com.valderia.ui.R;

/**
 * Tells a player whose new account the activation code opened that it is active; closing it goes
 * on to the login (the dismiss listener).
 */
public class ActiveCodeVerifySuccessPopup extends BasePopup {

    public ActiveCodeVerifySuccessPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.chn_active_code_success_popup;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
    }
}
