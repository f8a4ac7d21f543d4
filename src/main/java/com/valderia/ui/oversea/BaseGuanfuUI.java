package com.valderia.ui.oversea;

import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.ui.BaseView;
import com.valderia.ui.inner.BaseViewHolder;

/**
 * Base of the closing-notice (server closing) dialogs: the listener hears when the player goes on.
 */
public abstract class BaseGuanfuUI extends BaseViewHolder {
    public BaseGuanfuUI(BaseView baseView) {
        super(baseView);
    }

    public abstract void showUI(SDKUIDismissListener listener);
}
