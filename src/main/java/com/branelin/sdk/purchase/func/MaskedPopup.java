package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.view.View;

import com.branelin.sdk.R;
import com.branelin.sdk.special_popup.BasePopup;

/**
 * Full-screen loading mask over the activity's content while a payment waits for the catalog. It
 * swallows every touch; show and dismiss may be called from any thread.
 */
public class MaskedPopup extends BasePopup {

    public MaskedPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.branelin_masked_popup;
    }

    @Override
    public void initView(View view) {
    }
}
