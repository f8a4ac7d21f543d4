package com.valderia.core.func.permission.inteface;

/**
 * Told when a permission ask is over (granted, or for plain callbacks also refused).
 */
public interface IPermRequestCallBack {

    void onFinishPermissionAsk();
}
