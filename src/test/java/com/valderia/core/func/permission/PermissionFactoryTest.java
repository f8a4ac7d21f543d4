/*
 * Runs the permission factory on a Robolectric activity, answers the system request it starts and
 * records into reports which callback fires. askAndAnswer makes one request, idles the main looper
 * so the delegate starts it, returns the chosen result and idles again so the callbacks run. A
 * grant reports granted; a denial shows a settings dialog whose negative button reports cancel.
 */
package com.valderia.core.func.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionFactoryTest {

    /**
     * Filled by both callbacks; the test clears it between asks so each assertion sees one
     * request's outcome.
     */
    private final List<String> reports = new ArrayList<>();

    private final IPermRequestCallBackExt callBack = new IPermRequestCallBackExt() {
        @Override
        public void onCancel() {
            reports.add("cancel");
        }

        @Override
        public void onFinishPermissionAsk() {
            reports.add("granted");
        }
    };

    /** Asks for one permission and answers the system request that the delegate fragment made. */
    private void askAndAnswer(Activity activity, String permission, int result) {
        PermissionFactory.create(activity, new PermissionPurposeBean[]{new PermissionPurposeBean("test", permission)})
                .askPermission(activity, callBack);
        shadowOf(Looper.getMainLooper()).idle();
        // The permission request shows up as an activity started for result, carrying the names
        // asked for.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{permission}, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // For a grant the application's permission state is updated too, so a later check of the
        // granted state agrees with the result extras.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(permission);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedAndDeniedAreReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        askAndAnswer(activity, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        assertEquals("[granted]", reports.toString());

        // asks within a second of the last are dropped as double clicks
        Thread.sleep(1100);
        reports.clear();
        askAndAnswer(activity, Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_DENIED);
        // a denial leads to the SDK's settings dialog; refusing there reports the cancel
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Nothing is reported while the dialog is open; the outcome waits for the player's choice.
        assertEquals("[]", reports.toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("[cancel]", reports.toString());
    }
}
