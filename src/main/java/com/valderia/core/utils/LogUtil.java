package com.valderia.core.utils;

import android.util.Log;

import com.valderia.core.func.test_tool.JDTestHelper;

/**
 * Levelled logger over android.util.Log. Levels: 0 = debug and up, 1 = info and up, 2 = errors
 * only (the default). In file mode each printed line is also handed to the test tool
 * ({@link JDTestHelper#writeLogToFile(String)}), which adds the time.
 */
public class LogUtil {
    private static final String TAG = "BranelinSDK";

    private static final int LEVEL_DEBUG = 0;
    private static final int LEVEL_INFO = 1;
    private static final int LEVEL_ERROR = 2;

    private static volatile int level = LEVEL_ERROR;
    private static volatile boolean logInFile = false;

    private LogUtil() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void setLogInFile(boolean inFile) {
        logInFile = inFile;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (level <= LEVEL_DEBUG) {
            Log.d(tag, String.valueOf(msg));
            toFile("D", tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (level <= LEVEL_INFO) {
            Log.i(tag, String.valueOf(msg));
            toFile("I", tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (level <= LEVEL_ERROR) {
            Log.e(tag, String.valueOf(msg));
            toFile("E", tag, msg);
        }
    }

    /**
     * Logs a throwable with its stack trace at error level.
     */
    public static void e(Throwable throwable) {
        e(TAG, Log.getStackTraceString(throwable));
    }

    private static void toFile(String priority, String tag, String msg) {
        if (logInFile) {
            JDTestHelper.writeLogToFile(priority + "/" + tag + ": " + msg);
        }
    }
}
