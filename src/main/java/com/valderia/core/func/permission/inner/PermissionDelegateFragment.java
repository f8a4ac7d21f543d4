/*
 * Runs a permission request sequence from inside a fragment whose view shows a hint line.
 * requestPermission resets the shared state and builds a task that drops already granted
 * permissions and asks for the rest one at a time. The task is queued until onViewCreated when the
 * view is not ready yet, because each single request writes to the hint view.
 * onRequestPermissionsResult records each answer in preferences, moves currentIndex forward to ask
 * the next permission, and after the last one reports onDenied or onGranted to the callback stored
 * under requestKey.
 */
package com.valderia.core.func.permission.inner;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valderia.core.R;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.PermissionCallBack;
import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.content.ContextCompat;

public class PermissionDelegateFragment extends Fragment {
    /**
     * Results carrying any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 10001;
    /**
     * Collects denials across the whole sequence so the final callback gets them all; it is
     * cleared at the start of every requestPermission call.
     */
    private final List<String> deniedPermissions = new ArrayList<>();
    private PermissionPurposeBean[] purposeBeans;
    private TextView hintView;
    /**
     * Position in purposeBeans of the permission being asked now; requestPermission resets it to
     * 0.
     */
    private int currentIndex = 0;

    /**
     * Stays false until onViewCreated; until then requestPermission queues its task in
     * pendingTasks, because hintView is still null.
     */
    private boolean viewCreated;
    private List<Runnable> pendingTasks;
    /**
     * Keyed by all requested names joined with no separator, granted ones included, e.g. CAMERA
     * and READ_CONTACTS give "android.permission.CAMERAandroid.permission.READ_CONTACTS".
     */
    private HashMap<String, PermissionCallBack> callbacks;
    private String requestKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("permission", "PermissionDelegateFragment---onCreateView");
        View decorView = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_permission_hint_view, container, false);
        hintView = (TextView) decorView.findViewById(R.id.tv_hint_content);
        return decorView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Activity activity = getActivity();
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty result only logs, so the sequence stops there and no callback is reached.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);
                    }
                    // Stores true for a denied permission and false for a granted one, under the
                    // permission name as the preference key.
                    PermissionHelper.setPermissionRefused(activity, permissions[i], grantResults[i] != PackageManager.PERMISSION_GRANTED);
                }

                // Pre-increment: with two ungranted permissions, the first answer moves the index
                // to 1 and asks the second; the second answer makes it 2 and ends the sequence.
                if (++currentIndex < purposeBeans.length) {
                    requestSinglePermission(purposeBeans[currentIndex]);
                } else {
                    PermissionCallBack callBack = callbacks.get(requestKey);
                    if (callBack != null) {
                        if (deniedPermissions.size() > 0) {
                            // The global refused flag is stored before onDenied is reported.
                            PermissionHelper.setHasRefused(activity);
                            callBack.onDenied(deniedPermissions);
                        } else {
                            callBack.onGranted();
                        }
                    }
                }
            } else {
                LogUtil.e("permission", "onRequestPermissionsResult---grant result size is 0");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("permission", "PermissionDelegateFragment---onViewCreated");
        viewCreated = true;
        try {
            // Queued tasks run in the order they were added.
            if (pendingTasks != null && !pendingTasks.isEmpty()) {
                for (int i = 0; i < pendingTasks.size(); i++) {
                    pendingTasks.get(i).run();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestPermission(final Context context, final PermissionCallBack callback, final PermissionPurposeBean[] beans) {
        currentIndex = 0;
        purposeBeans = beans;
        deniedPermissions.clear();

        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }

        if (callbacks == null) {
            callbacks = new HashMap<>();
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<PermissionPurposeBean> left = new ArrayList<>();
                // keys holds every name, granted or not, so the callback key does not depend on
                // the current grant state.
                String[] keys = new String[beans.length];
                for (int i = 0; i < beans.length; i++) {
                    keys[i] = beans[i].getPermissionName();
                    if (ContextCompat.checkSelfPermission(context, beans[i].getPermissionName()) != PackageManager.PERMISSION_GRANTED) {
                        left.add(beans[i]);
                    }
                }

                if (left.size() > 0) {
                    requestKey = PermissionHelper.array2String(keys);
                    callbacks.put(requestKey, callback);
                    // only the permissions not granted yet are requested one after another
                    purposeBeans = left.toArray(new PermissionPurposeBean[0]);
                    requestSinglePermission(left.get(currentIndex));
                } else {
                    // Everything is already granted, so the callback is called at once and no
                    // dialog is shown.
                    callback.onGranted();
                }
            }
        };

        if (viewCreated) {
            runnable.run();
        } else {
            pendingTasks.add(runnable);
        }
    }

    private void requestSinglePermission(PermissionPurposeBean permissionBean) {
        // The hint reads as the resource prefix followed by the purpose title of this permission.
        hintView.setText(getResources().getString(R.string.mobile_permission_hint_for) + permissionBean.getPurposeTitle());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Android M this only logs, so no result arrives and the callback is not called.
            requestPermissions(new String[]{permissionBean.getPermissionName()}, REQUEST_CODE_PERMISSION);
        } else {
            LogUtil.e("permission", "The permissions module does not support this system version");
        }
    }
}
