package com.valderia.core.func.permission.inteface;

import android.content.Context;

import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;

/**
 * One way of asking for permissions (which windows are shown, in what order).
 */
public interface IPermissionAction {

    void askPermission(Context context, IPermRequestCallBack callBack);

    void setMutual(BasePermissionMutual mutual);

    void showView(Context context, IPermRequestCallBack callBack);
}
