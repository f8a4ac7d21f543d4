/*
 * Skips any SDK dialog of its own and goes straight to the system permission request for the
 * mutual's purpose beans. On grant the caller is told the ask is finished. On denial the bean is
 * stored in PermissionHelper, and a loop mutual from PermissionFactory takes over, checking again
 * and showing its view with the same callback.
 */
package com.valderia.core.func.permission.bridging;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.info.PermissionBean;
import com.valderia.core.func.permission.inner.PermissionHelper;
import com.valderia.core.func.permission.inner.PermissionManager;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.PermissionCallBack;

import java.util.List;

/**
 * 直接三windows
 */
public class PermissionActionWithThreeWindow extends PermissionActionWithWindow {

    @Override
    public void showView(final Context context, final IPermRequestCallBack callBack) {

        // Captured now because onDenied runs later; storing it there lets the loop mutual's
        // constructor read it through getPermissionBean instead of building a new bean.
        final PermissionBean bean = getMutual().getBean();

        PermissionManager.requestPermission((Activity) context, new PermissionCallBack() {
            @Override
            public void onGranted() {
                callBack.onFinishPermissionAsk();
            }
            @Override
            public void onDenied(List<String> permissions) {
                PermissionHelper.setPermissionBean(bean);
                BasePermissionMutual mutualSub = PermissionFactory.createLoopMutual(context,getMutual().getPurposeBeans());
                mutualSub.loopRequestPermission(context,callBack);
            }
        },getMutual().getPurposeBeans());

    }

}
