package com.valderia.core.func.test_tool.component;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valderia.core.R;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.test_tool.JDTestHelper;
import com.valderia.core.func.test_tool.inner.LogMonitorDelegate;

/**
 * Started by LogMonitorService after the game crashed (below API 29): asks for
 * WRITE_EXTERNAL_STORAGE, then tells the service to write the collected log.
 */
public class CrashPermissionGrantActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionPurposeBean writePermission = new PermissionPurposeBean(
                getResources().getString(R.string.mobile_permission_for_save_log),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionFactory.create(this, new PermissionPurposeBean[]{writePermission})
                .askPermission(this, new IPermRequestCallBackExt() {
                    @Override
                    public void onFinishPermissionAsk() {
                        Intent grantIntent = new Intent(LogMonitorDelegate.ACTION_FINISH_RECEIVER);
                        grantIntent.setPackage(getPackageName());
                        grantIntent.putExtra(LogMonitorDelegate.TYPE_KEY, LogMonitorDelegate.TYPE_OF_GRANT);
                        sendBroadcast(grantIntent);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        Log.i(JDTestHelper.TAG, "CrashPermissionGrantActivity---permission refused");
                        finish();
                    }
                });
    }
}
