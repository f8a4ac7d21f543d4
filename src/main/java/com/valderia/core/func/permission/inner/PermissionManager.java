/*
 * Drives two permission flows. requestPermission answers onGranted at once when everything is
 * already held; otherwise it finds or adds a delegate fragment on the activity and wraps the
 * callback so that fragment is removed once the result is reported. goToSetting shows a dialog
 * that cannot be cancelled, listing the permissions. Its positive button either finishes when all
 * are granted or registers an activity lifecycle listener and opens the system settings; on a
 * later activity resume with everything granted, the listener dismisses the dialog, notifies the
 * caller and unregisters itself. The static settingHandled flag, reset on each goToSetting call,
 * lets that resume handling run only once.
 */
package com.valderia.core.func.permission.inner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.PermissionCallBack;
import com.valderia.core.func.permission.jump.IntentUtils;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionManager {

    public static AtomicInteger sStepAtomicInteger = new AtomicInteger(0);
    /**
     * Lets obtainDelegateFragment reuse a fragment already attached to the activity rather than
     * add a second one.
     */
    private static final String FRAGMENT_TAG = "delegateFragment";

    /**
     * Set once a resume has been handled, so resumes during the one-second delay before
     * unregistration do nothing.
     */
    private static boolean settingHandled = false;

    private static void removeFragment(Activity activity, PermissionDelegateFragment permissionDelegateFragment) {
        if (activity != null) {
            // commitAllowingStateLoss keeps removal from throwing when the activity has already
            // saved its state.
            activity.getFragmentManager().beginTransaction().remove(permissionDelegateFragment).commitAllowingStateLoss();
        }
    }

    public static void requestPermission(final Activity activity, final PermissionCallBack callback, final PermissionPurposeBean[] beans) {
        // hasAllPermission returns true without checking when the app targets or runs below
        // Android M, so the callback is granted at once there.
        boolean isHasAllPermission = PermissionHelper.hasAllPermission(activity, beans);
        if (isHasAllPermission) {
            callback.onGranted();
            return;
        }

        // Null when the activity is null or finishing; in that case nothing is requested and the
        // callback is never called.
        final PermissionDelegateFragment permissionDelegateFragment = obtainDelegateFragment(activity);
        if (permissionDelegateFragment != null) {
            // The wrapper forwards the result first and then removes the fragment, so the next
            // request starts with a new fragment.
            permissionDelegateFragment.requestPermission(activity, new PermissionCallBack() {
                @Override
                public void onDenied(List<String> deniedList) {
                    callback.onDenied(deniedList);
                    removeFragment(activity, permissionDelegateFragment);
                }

                @Override
                public void onGranted() {
                    callback.onGranted();
                    removeFragment(activity, permissionDelegateFragment);
                }
            }, beans);
        }
    }

    public static void requestPermission(Fragment fragment, PermissionCallBack callback, PermissionPurposeBean[] permissionBeans) {
        requestPermission(fragment.getActivity(), callback, permissionBeans);
    }

    /**
     * shows a dialog that leads the user to the permission settings
     *
     * @param context        from myself,pls use activity context
     * @param basePermMutual provides the requested permissions
     * @param callBack       notified when the permissions are granted or the dialog is cancelled
     */
    public static void goToSetting(final Context context, final BasePermissionMutual basePermMutual, final IPermRequestCallBack callBack) {
        // Reset so the lifecycle listener of this dialog is able to react.
        PermissionManager.settingHandled = false;
        final PermissionPurposeBean[] permissionBeans = basePermMutual.getPurposeBeans();

        // The message is the purpose titles from getContent, then a line break, then the settings
        // hint text.
        String content = PermissionHelper.getContent(context, permissionBeans) + "\r\n" +
                ResourceUtil.getResourceString(context, "mobile_permission_setting_content");
        String title = PermissionHelper.getTitle(context, permissionBeans);
        String sure = ResourceUtil.getResourceString(context, "mobile_permission_setting_deauthorize");
        String cancel = ResourceUtil.getResourceString(context, "mobile_permission_setting_cancel");

        // Uses the Material light alert theme on Lollipop and above and the Holo dialog theme
        // below that.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Light_Dialog_Alert : android.R.style.Theme_Holo_Dialog)
                .setTitle(title).setMessage(content).setPositiveButton(sure, null).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consuming every key, back included, together with setCancelable(false),
                        // leaves the two buttons as the only way to close the dialog.
                        return true;//屏蔽返回事件
                    }
                }).setCancelable(false);
        builder.setNegativeButton(cancel, null);

        // The buttons only exist after show, so their listeners are attached after this call.
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().getDecorView().bringToFront();
        // Uses reflection to let the title and message views wrap onto several lines.
        PermissionHelper.fixXibanya(context, dialog);

        final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(final Activity activity) {
                if (settingHandled) {
                    return;
                }
                // Runs on each activity resume in the app, such as returning from settings, and
                // rechecks the grant state.
                if (PermissionHelper.hasAllPermission(context, permissionBeans)) {
                    dialog.dismiss();
                    callBack.onFinishPermissionAsk();
                    final Application.ActivityLifecycleCallbacks self = this;
                    // Unregistration is delayed 1000 ms on the main thread; settingHandled blocks
                    // repeat handling in the meantime.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(self);
                        }
                    }, 1000);
                    settingHandled = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };

        // Replacing the button listener after show keeps a click from dismissing the dialog by
        // itself, so it stays open while the user is in settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionHelper.hasAllPermission(context, permissionBeans)) {
                    dialog.dismiss();
                    callBack.onFinishPermissionAsk();
                }else {
                    ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
                    // Before this, the listener is unregistered and registered again, so repeated
                    // clicks leave it registered only once.
                    IntentUtils.gotoPermissionSetting(context);
                }
            }
        });
        // Cancel prefers onCancel when the callback implements the extended interface, and
        // unregisters the settings listener in both cases.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack instanceof IPermRequestCallBackExt) {
                    ((IPermRequestCallBackExt) callBack).onCancel();
                } else {
                    callBack.onFinishPermissionAsk();
                }
                ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        });
    }

    /**
     * Because the add is committed asynchronously, the new fragment has no view yet, and it queues
     * the request until onViewCreated runs.
     */
    private static PermissionDelegateFragment obtainDelegateFragment(Activity activity) {
        PermissionDelegateFragment permissionDelegateFragment = null;

        if (activity == null || activity.isFinishing()) {
            return null;
        }

        final FragmentManager fragmentManager = activity.getFragmentManager();
        permissionDelegateFragment = (PermissionDelegateFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (permissionDelegateFragment == null) {
            permissionDelegateFragment = new PermissionDelegateFragment();
            // Added to the activity's content container so that its hint view is shown over the
            // current screen.
            fragmentManager.beginTransaction().add(android.R.id.content, permissionDelegateFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return permissionDelegateFragment;
    }


}
