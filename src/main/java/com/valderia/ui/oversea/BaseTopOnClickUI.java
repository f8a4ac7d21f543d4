package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.BaseView;
import com.valderia.ui.inner.BaseViewHolder;

/**
 * Base of the logged-config (top-up) popups: each has its layout and shows the config's content.
 */
public abstract class BaseTopOnClickUI extends BaseViewHolder {
    public BaseTopOnClickUI(BaseView baseView) {
        super(baseView);
    }

    public abstract View getLayout();

    public abstract void showLoggedConfigView();
}
