/*
 * Pairs a permission action with the purpose beans being asked for and a PermissionBean describing
 * the flow, and serves as the entry point for an ask. askPermission drops repeat taps, finishes at
 * once when every permission is already held, and otherwise resets PermissionManager's step
 * counter before delegating to showView. The constructor links the action back to this mutual and
 * reuses any bean PermissionHelper holds, creating one only when none is stored.
 * loopRequestPermission is the re-entry after a denial: the same check and view, without the tap
 * filter or counter reset.
 */
package com.valderia.core.func.permission.bridging.mutual;

import android.content.Context;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.bridging.PermissionActionWithThreeWindow;
import com.valderia.core.func.permission.info.PermissionBean;
import com.valderia.core.func.permission.inner.PermissionHelper;
import com.valderia.core.func.permission.inner.PermissionManager;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.IPermissionAction;
import com.valderia.core.utils.LogUtil;

import java.util.Arrays;

public abstract class BasePermissionMutual implements IPermissionAction{

    private PermissionBean permissionBean;

    private final PermissionPurposeBean[] purposeBeans;

    protected IPermissionAction mPermissionAction ;

    public BasePermissionMutual(IPermissionAction permissionAction, PermissionPurposeBean[] purposeBeans) {
        this.purposeBeans = purposeBeans;
        mPermissionAction = permissionAction;
        // Must happen here, because PermissionActionWithWindow.askPermission reads its mutual with
        // no null check.
        permissionAction.setMutual(this);
        permissionBean = PermissionHelper.getPermissionBean();
        if (permissionBean==null){
            permissionBean = new PermissionBean();
            permissionBean.setPurposeBeans(purposeBeans);
            // PermissionActionWithThreeWindow goes straight to the system request, so only other
            // actions are marked SDK-window-first.
            boolean isSdkWindowFirst = !(permissionAction instanceof PermissionActionWithThreeWindow);
            permissionBean.setSdkWindowFirst(isSdkWindowFirst);
        }
    }

    public IPermissionAction getPermissionAction() {
        return mPermissionAction;
    }

    //上次请求的时间,用于过滤1秒内的重复点击
    private static long lastClickTime = -1L;

    @Override
    public void askPermission(Context context, final IPermRequestCallBack callBack) {

        // lastClickTime is static, so the 1000 ms filter spans every mutual instance. For example,
        // an ask 400 ms after any earlier one returns without calling back, while -1 means no ask
        // has happened yet.
        long costTime = System.currentTimeMillis()-lastClickTime;
        LogUtil.d("permission","askPermission---costTime:"+costTime+"---purposeBean:"+ Arrays.toString(purposeBeans));
        if (lastClickTime!=-1 && costTime<1000){
            LogUtil.d("permission","askPermission---duplicate click");
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // Ext callers get a fresh wrapper forwarding both methods to the view; plain callbacks
        // pass through unchanged.
        final IPermRequestCallBack tmpCallBack = callBack instanceof IPermRequestCallBackExt? new IPermRequestCallBackExt() {
            @Override
            public void onCancel() {
                ((IPermRequestCallBackExt) callBack).onCancel();
            }

            @Override
            public void onFinishPermissionAsk() {
                callBack.onFinishPermissionAsk();
            }
        }:callBack;
        // An exception from the check or the view is logged, and the callback then hears a
        // refusal, as the dialog's negative button gives one, so the caller is not left waiting.
        try {
            if (PermissionHelper.hasAllPermission(context,purposeBeans)){
                callBack.onFinishPermissionAsk();
            }else {
                // The shared step counter is reset only on a fresh ask, never in
                // loopRequestPermission.
                PermissionManager.sStepAtomicInteger.set(0);
                showView(context,tmpCallBack);
            }
        }catch (Exception e){
            LogUtil.e("permission","askPermission---showView error:"+e);
            refuse(callBack);
        }

    }

    /** An ask that failed: Ext callbacks hear onCancel, plain ones onFinishPermissionAsk. */
    private static void refuse(IPermRequestCallBack callBack) {
        if (callBack instanceof IPermRequestCallBackExt) {
            ((IPermRequestCallBackExt) callBack).onCancel();
        } else {
            callBack.onFinishPermissionAsk();
        }
    }

    @Override
    public void setMutual(BasePermissionMutual mutual){

    }

    public PermissionPurposeBean[] getPurposeBeans() {
        return purposeBeans;
    }

    public PermissionBean getBean() {
        return permissionBean;
    }
    
    public void setBean(PermissionBean permissionBean) {
        this.permissionBean = permissionBean;
    }

    /**
     * Same check-then-show as askPermission, for a repeat attempt: no duplicate-tap filter, no
     * counter reset, and the callback is passed as given.
     */
    public void loopRequestPermission(Context context,IPermRequestCallBack callBack){
        try {
            if (PermissionHelper.hasAllPermission(context,purposeBeans)){
                callBack.onFinishPermissionAsk();
            }else {
                showView(context,callBack);
            }
        }catch (Exception e){
            LogUtil.e("permission","loopRequestPermission---showView error:"+e);
            refuse(callBack);
        }
    }

}
