/*
 * Switches the tester log tool on by creating its marker directory in Downloads, captures one log
 * line through the bound log service and checks the encrypted upload made when stop is tapped on
 * the tool's notification. The content resolver is primed so the media-store insert for the log
 * gets a real file. The service is created and registered for bindService before init, as the tool
 * binds when a game screen resumes. The upload lands under the files dir and is decrypted to find
 * the logged line.
 */
package com.valderia.core.func.test_tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.branelin.sdk.FeatureTest;
import com.branelin.sdk.R;
import com.valderia.core.func.test_tool.component.LogMonitorService;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.io.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** The tester's log tool: on when Download/arerepus exists; captures the SDK's log and uploads it (OSS stand-in). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestToolTest extends FeatureTest {

    @Test
    public void switchedOnItCapturesTheLogAndUploadsItWhenTheTesterStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "arerepus").mkdirs();
        // Android's media store writes a Downloads row to a file there (adding the MIME type's
        // extension); Robolectric's stands for no file, so the test gives it one
        ContentResolver resolver = app.getContentResolver();
        // The first insert gets row id 1, so the stream registered for that row's URI is the one
        // the tool writes.
        shadowOf(resolver).setNextDatabaseIdForInserts(1);
        shadowOf(resolver).registerOutputStreamSupplier(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), () -> {
            // Rebuilds the file from the inserted row's relative path and display name plus a .txt
            // extension; append mode keeps earlier writes.
            ContentValues row = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile(), row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
                    + "/" + row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + ".txt");
            try {
                return new FileOutputStream(file, true);
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so a missing file surfaces as an
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        });
        LogMonitorService service = Robolectric.setupService(LogMonitorService.class);
        // Binding to the service's component returns this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LogMonitorService.class), service.onBind(null));

        JDTestHelper.init(app);
        backToGame(); // the tool binds its log service when a game screen resumes
        shadowOf(Looper.getMainLooper()).idle();
        LogUtil.i("game", "stage 12 cleared");

        // the tool's notification (mobile_test_tool_panel): the tester taps stop
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification's remote view is inflated and laid out at 320x120 so it can be
        // screenshotted and its stop button clicked.
        View panel = notification.contentView.apply(activity, new FrameLayout(activity));
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(panel);
        frame.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 320, 120);
        screenshot(frame, "test_tool_panel");
        panel.findViewById(R.id.btn_stop).performClick();

        File uploads = new File(app.getFilesDir(), "oss/log-client-hk/sdk/player_logs/" + app.getString(R.string.app_name));
        // Waits until exactly one file is in the upload directory, whose last segment is the app
        // name from resources.
        until(() -> uploads.list() != null && uploads.list().length == 1, "the uploaded log");
        String log = new String(FileUtils.readFile2BytesByStream(new File(uploads, uploads.list()[0])), "UTF-8");
        // The stored text is hex of AES-ECB ciphertext; decrypted, it must hold the line logged
        // above under its tag.
        assertTrue(AESUtil.decryptAesEcbP5_128_hex("AES_KEY_16_BYTES", log).contains("game: stage 12 cleared"));
    }
}
