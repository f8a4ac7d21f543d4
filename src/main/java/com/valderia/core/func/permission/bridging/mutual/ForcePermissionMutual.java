package com.valderia.core.func.permission.bridging.mutual;

import android.content.Context;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermissionAction;

/**
 * Force mode: a permission refused before sends the user to the settings screen, and a denial in
 * the system dialog leads to a loop mutual instead of ending the ask.
 */
public class ForcePermissionMutual extends BasePermissionMutual {

    public ForcePermissionMutual(IPermissionAction permissionAction, PermissionPurposeBean[] purposeBeans) {
        super(permissionAction, purposeBeans);
    }

    /**
     * Hands over to the action, which checks for earlier refusals before it shows its windows.
     */
    @Override
    public void showView(Context context, IPermRequestCallBack callBack) {
        mPermissionAction.askPermission(context, callBack);
    }
}
