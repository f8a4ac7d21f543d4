/*
 * Shows an SDK alert dialog explaining the purpose beans before the system permission request,
 * with two behaviours chosen by whether the mutual is a ForcePermissionMutual. In the force
 * branch, a denial after Allow starts a loop mutual from PermissionFactory that checks again and
 * shows its view once more. In the other branch a denial ends the ask as a refusal. Both dialogs
 * consume every key and cannot be cancelled, so the caller hears back only through the buttons or
 * the request result. A refusal reaches IPermRequestCallBackExt callers as onCancel and all other
 * callers as onFinishPermissionAsk.
 */
package com.valderia.core.func.permission.bridging;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;

import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.bridging.mutual.ForcePermissionMutual;
import com.valderia.core.func.permission.inner.PermissionHelper;
import com.valderia.core.func.permission.inner.PermissionManager;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.PermissionCallBack;
import com.valderia.core.utils.app.ResourceUtil;

import java.util.List;

/**
 * sdk框+三windows
 */
public class PermissionActionWithTwoWindow extends PermissionActionWithWindow {

    @Override
    public void showView(final Context context, final IPermRequestCallBack callBack) {

        // Checked once per showing; it picks the branch below and with it whether a system denial
        // loops or ends the ask.
        boolean isForce = getMutual() instanceof ForcePermissionMutual;

        final PermissionPurposeBean[] purposeBeans = getMutual().getPurposeBeans();

        String title = PermissionHelper.getTitle(context, purposeBeans);
        String content = PermissionHelper.getContent(context,purposeBeans);
        String allowBtn = ResourceUtil.getResourceString(context, "mobile_permission_allow");
        String refuseBtn = ResourceUtil.getResourceString(context, "mobile_permission_refuse");
        // The Material alert theme is used only from Lollipop up; older devices fall back to
        // Theme_Holo_Dialog in both builders.
        int theme = android.R.style.Theme_Material_Light_Dialog_Alert;

        if(isForce) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP?theme:android.R.style.Theme_Holo_Dialog)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(allowBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The context is cast to Activity, so showView needs an Activity
                            // context or this click throws ClassCastException.
                            PermissionManager.requestPermission((Activity) context, new PermissionCallBack() {
                                @Override
                                public void onGranted() {
                                    callBack.onFinishPermissionAsk();
                                }

                                @Override
                                public void onDenied(List<String> permissions) {
                                    // Force mode does not accept a denial: a new loop mutual for
                                    // the same purpose beans checks again and shows its view with
                                    // the same callback, so the caller is answered only from that
                                    // later step.
                                    BasePermissionMutual mutualSub = PermissionFactory.createLoopMutual(context,getMutual().getPurposeBeans());
                                    mutualSub.loopRequestPermission(context,callBack);
                                }
                            },getMutual().getPurposeBeans());

                        }
                    })
                    .setOnKeyListener(new Dialog.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Returning true consumes every key, Back included, so the dialog can
                            // be left only by a button; with setCancelable(false) no exit bypasses
                            // the callback.
                            return true;
                        }
                    }).setCancelable(false);

            // Refuse is added after the chain but before create(), so it still appears on the
            // built dialog.
            builder.setNegativeButton(refuseBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callBack instanceof IPermRequestCallBackExt) {
                        ((IPermRequestCallBackExt) callBack).onCancel();
                    } else {
                        callBack.onFinishPermissionAsk();
                    }
                }
            });

            Dialog forceDialog = builder.create();
            forceDialog.show();
            // Applied to the dialog only after show(), in both branches.
            PermissionHelper.fixXibanya(context,forceDialog);

        }else{
            Dialog popDialog = new AlertDialog.Builder(context,Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP?theme:android.R.style.Theme_Holo_Dialog)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(allowBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionManager.requestPermission((Activity) context, new PermissionCallBack() {
                                @Override
                                public void onGranted() {
                                    callBack.onFinishPermissionAsk();
                                }

                                @Override
                                public void onDenied(List<String> permissions) {
                                    // Non-force mode treats a system denial like the Refuse
                                    // button: the ask ends with no second attempt.
                                    if (callBack instanceof IPermRequestCallBackExt) {
                                        ((IPermRequestCallBackExt) callBack).onCancel();
                                    } else {
                                        callBack.onFinishPermissionAsk();
                                    }
                                }
                            }, getMutual().getPurposeBeans());
                        }
                    })
                    .setNegativeButton(refuseBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callBack instanceof IPermRequestCallBackExt) {
                                ((IPermRequestCallBackExt) callBack).onCancel();
                            } else {
                                callBack.onFinishPermissionAsk();
                            }
                        }
                    })
                    .setOnKeyListener(new Dialog.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;
                        }
                    }).setCancelable(false).create();

            popDialog.show();
            PermissionHelper.fixXibanya(context,popDialog);
        }

    }

}
