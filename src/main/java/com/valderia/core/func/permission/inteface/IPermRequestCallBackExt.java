package com.valderia.core.func.permission.inteface;

/**
 * A callback that also hears when the user refused: onFinishPermissionAsk then means granted.
 */
public interface IPermRequestCallBackExt extends IPermRequestCallBack {

    void onCancel();
}
