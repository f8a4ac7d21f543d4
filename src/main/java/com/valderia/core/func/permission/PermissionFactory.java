package com.valderia.core.func.permission;

import android.content.Context;

import com.valderia.core.func.permission.bridging.PermissionActionWithThreeWindow;
import com.valderia.core.func.permission.bridging.PermissionActionWithTwoWindow;
import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.bridging.mutual.ForcePermissionMutual;
import com.valderia.core.func.permission.bridging.mutual.LoopPermissionMutual;
import com.valderia.core.func.permission.inner.PermissionHelper;
import com.valderia.core.func.permission.inteface.IPermissionAction;

/**
 * Builds the mutual that runs a permission ask:
 * {@code PermissionFactory.create(ctx, beans).askPermission(ctx, callBack)}.
 */
public class PermissionFactory {

    /**
     * The mutual for a fresh ask. PermissionHelper decides the windows (SDK dialog first, or the
     * system request at once). Every ask is forced (PermissionHelper.isForce is always true), so a
     * refusal leads on to the settings dialog.
     */
    public static BasePermissionMutual create(Context context, PermissionPurposeBean[] purposeBeans) {
        return new ForcePermissionMutual(createAction(context), purposeBeans);
    }

    /**
     * The mutual used after a denial: it leads to the settings dialog while a permission is missing.
     */
    public static BasePermissionMutual createLoopMutual(Context context, PermissionPurposeBean[] purposeBeans) {
        return new LoopPermissionMutual(createAction(context), purposeBeans);
    }

    private static IPermissionAction createAction(Context context) {
        if (PermissionHelper.isWithTwoWindow(context)) {
            return new PermissionActionWithTwoWindow();
        }
        return new PermissionActionWithThreeWindow();
    }
}
