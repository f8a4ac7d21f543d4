/*
 * Enables a file-logging test tool only when the delegate's log directory already exists;
 * otherwise showPanel and writeLogToFile do nothing.
 */
package com.valderia.core.func.test_tool;

import android.content.Context;

import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.func.test_tool.ui.LogHandlePanel;

import java.io.File;

public class JDTestHelper {
    public static final String TAG = "test_tool";
    private static volatile boolean canPrint;

    public static void init(Context context) {
        // The directory check is the only switch. If the directory is absent at init time,
        // canPrint stays false for the rest of the process.
        if (new File(JDTestHelperDelegate.getInstance().getLogsFileDirPath()).exists()) {
            canPrint = true;
            JDTestHelperDelegate.getInstance().init(context);
        }
    }

    public static void showPanel() {
        if (canPrint) {
            LogHandlePanel.launchPanel(JDTestHelperDelegate.getTopActivity());
        }
    }

    public static void writeLogToFile(String msg) {
        if (canPrint) {
            JDTestHelperDelegate.getInstance().executeWrite(msg,true);
        }
    }
}
