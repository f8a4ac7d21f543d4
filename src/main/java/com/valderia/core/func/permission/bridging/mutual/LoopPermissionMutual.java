package com.valderia.core.func.permission.bridging.mutual;

import android.content.Context;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inner.PermissionManager;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermissionAction;

/**
 * Built after a denial in the system dialog (through loopRequestPermission). While a permission is
 * still missing it shows the settings dialog, which stays open until everything is granted or the
 * user cancels.
 */
public class LoopPermissionMutual extends BasePermissionMutual {

    public LoopPermissionMutual(IPermissionAction permissionAction, PermissionPurposeBean[] purposeBeans) {
        super(permissionAction, purposeBeans);
    }

    @Override
    public void showView(Context context, IPermRequestCallBack callBack) {
        PermissionManager.goToSetting(context, this, callBack);
    }
}
