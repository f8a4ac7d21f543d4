/*
 * Holds the mutual that drives a permission ask and decides, before any dialog, whether one may
 * appear. If PermissionHelper says UI can show for the purpose beans, the subclass's showView
 * takes over. Otherwise a forced mutual sends the user to settings and any other mutual reports a
 * refusal. setMutual must run first, as BasePermissionMutual's constructor does, because
 * askPermission dereferences mutual.
 */
package com.valderia.core.func.permission.bridging;

import android.content.Context;

import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.bridging.mutual.ForcePermissionMutual;
import com.valderia.core.func.permission.inner.PermissionHelper;
import com.valderia.core.func.permission.inner.PermissionManager;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.IPermissionAction;

public abstract class PermissionActionWithWindow implements IPermissionAction {

    private BasePermissionMutual mutual;

    @Override
    public void askPermission(Context context, IPermRequestCallBack callBack) {

        if(PermissionHelper.isUiCanShow(context,mutual.getPurposeBeans())) {
            showView(context, callBack);
        }else{
            // When no UI can show, only force mode keeps pursuing the grant, through the settings
            // screen.
            if(mutual instanceof ForcePermissionMutual){
                PermissionManager.goToSetting(context,getMutual(),callBack);
            }else{
                if (callBack instanceof IPermRequestCallBackExt) {
                    ((IPermRequestCallBackExt) callBack).onCancel();
                } else {
                    callBack.onFinishPermissionAsk();
                }
            }

        }
    }

    public BasePermissionMutual getMutual() {
        return mutual;
    }

    @Override
    public void setMutual(BasePermissionMutual mutual) {
        this.mutual = mutual;
    }


}
