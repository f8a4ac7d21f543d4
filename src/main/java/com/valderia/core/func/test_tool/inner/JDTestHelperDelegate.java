/*
 * Collects test logs in the app process and forwards them over AIDL to LogMonitorService, which
 * writes them to a file. Lines produced before the binder connects wait in pendingLogs and are
 * sent ahead of the next line once logService is set. init registers lifecycle callbacks that
 * track the top activity; on each resume with notifications enabled, they start and bind the
 * service and install the crash handler. Stopping runs stopCollectLogNow, then a
 * storage-permission request on older Android, then finishCollectLog on the service. The service's
 * callbacks hide the loading view and, on finish, unbind and stop the service. A crash flushes the
 * buffer, sends the stack trace and ends collection before the previous handler runs.
 */
package com.valderia.core.func.test_tool.inner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.valderia.aidl.ILogContentCallback;
import com.valderia.aidl.ILogContentInterface;
import com.valderia.core.R;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.test_tool.JDTestHelper;
import com.valderia.core.func.test_tool.component.LogMonitorService;
import com.valderia.core.func.test_tool.ui.LogHandlePanel;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.NotificationUtils;
import com.valderia.core.utils.ui.ToastUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import androidx.core.app.NotificationManagerCompat;

/**
 * 日志收集和处理类
 */
public class JDTestHelperDelegate {
    /**
     * The public Downloads directory plus a fixed subfolder. JDTestHelper enables the whole tool
     * only if this directory already exists.
     */
    private final String logsFileDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "arerepus";
    private volatile boolean logcatRunning = true;
    /**
     * Starts at -2, and stopCollectLogcat finishes collection only when the previous call stored
     * 0.
     */
    private volatile int logcatState = -2;
    private volatile boolean isBound;
    /**
     * Runs on the crashing thread. If that thread is the main one and no binder has connected yet,
     * flushPendingLogs returns early. The calls on the null logService then throw, the catch below
     * absorbs that, and the crash still reaches defaultHandler.
     */
    private final Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable tr) {
            //捕获异常，先将日志处理干净，然后交给系统去处理
            LogUtil.e(JDTestHelper.TAG,"uncaughtException:" + tr);
            flushPendingLogs();
            try {
                logService.sendLogContent("\n" + "------begin of crash------" + "\n");
                logService.sendLogContent(stackTraceToString(tr));
                // Before Android 10, the service opens the permission activity instead of
                // finishing directly. From Android 10 on, collection is finished at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    logService.checkPermissionWithCrash();
                } else {
                    finishCollectByRemote(ApplicationContextHolder.get());
                }
            } catch (Exception e) {
                LogUtil.e(JDTestHelper.TAG,"uncaughtException error:" + e);
            }

            // Hands the crash to the handler that was installed before, so the usual crash
            // handling still runs; this is skipped if none was set.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, tr);
            }
        }
    };
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * True until the first resume with notifications off, so the system notification settings open
     * only once. Later resumes show a toast instead.
     */
    private boolean notificationPromptPending = true;
    /**
     * LogMonitorService 远程服务引用
     */
    private volatile ILogContentInterface logService;
    /**
     * The latest resumed activity; it is cleared only when activityNames becomes empty.
     */
    private static Activity topActivity;

    /**
     * Class names of activities that are created and not yet destroyed, one entry per instance.
     * Two instances of the same class give two entries, and destroying one leaves the other.
     */
    private static final List<String> activityNames = new ArrayList<>();

    public static JDTestHelperDelegate getInstance() {
        return JDTestHelperDelegate.Holder.instance;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    /**
     * Prefixes a newline and, with containsTime, a timestamp: s "abc" gives
     * "\n<yyyy-MM-dd_HH_mm_ss_SSS>: abc", or "\nabc" without it. Until the binder connects the
     * line is buffered. The first call after connecting sends the whole buffer ahead of the new
     * line, which keeps the order.
     */
    public void executeWrite(String s,boolean containsTime) {
        String formatStr;
        if (containsTime) {
            formatStr = String.format("\n%s: %s", timeFormat.format(new Date()), s);
        } else {
            formatStr = String.format("\n%s", s);
        }
        if (logService == null) {
            // pendingLogs is a set, so an identical formatted line is kept only once.
            pendingLogs.add(formatStr);
            return;
        }
        try {
            for (String itemStr : pendingLogs) {
                logService.sendLogContent(itemStr);
            }
            // The buffer is cleared only after every buffered line has gone out. If a send throws,
            // the buffer keeps its entries and the line being written is shown in a toast.
            pendingLogs.clear();
            Log.i(JDTestHelper.TAG, "executeWrite---sendLogContent");
            logService.sendLogContent(formatStr);
        } catch (RemoteException e) {
            ToastUtil.bottom(JDTestHelperDelegate.class.getName() + "---executeWrite---error:" + formatStr, ApplicationContextHolder.get());
        }
    }

    /**
     * 通过服务，远程把已经拿到的日志文件交给服务来处理
     */
    public void finishCollectByRemote(Context context) {
        // Requires logService to be connected, since only RemoteException is caught here. The
        // service then leaves the foreground, writes its cache and reports back through the
        // registered callback.
        try {
            Log.i(JDTestHelper.TAG, "finishCollectByRemote");
            logService.finishCollectLog();
        } catch (RemoteException e) {
            ToastUtil.bottom(JDTestHelperDelegate.class.getName() + "---stopCollectAndExecuteWrite---error:" + e, context.getApplicationContext());
        }
    }

    public String getLogsFileDirPath() {
        return logsFileDirPath;
    }

    /**
     * 初始化
     *
     * @param context Application 实例
     */
    public void init(Context context) {
        // stopCollectLogNow sets these back to level 2 and no file logging.
        LogUtil.setLevel(0);
        LogUtil.setLogInFile(true);
        try {
            // Turns on debug logging in a class looked up by name. If that class is absent, the
            // exception is printed and init carries on.
            Class<?> aClass = Class.forName("com.branelin.BraneLinSDK");
            Method showDebugLog = aClass.getMethod("showDebugLog", boolean.class);
            showDebugLog.invoke(null, true);
        }catch (Exception e){
            e.printStackTrace();
        }
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                activityNames.add(activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.d(JDTestHelper.TAG,JDTestHelper.class.getSimpleName() + "---onActivityDestroyed:" + activity.getClass().getName());
                JDTestHelperDelegate.activityNames.remove(activity.getClass().getName());
                // topActivity is dropped only when no tracked activity remains.
                if (JDTestHelperDelegate.activityNames.size() == 0) {
                    topActivity = null;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.d(JDTestHelper.TAG,JDTestHelper.class.getSimpleName() + "---onActivityPaused:" + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume calls bindLogService again, so the start and bind requests repeat;
                // installCrashHandler guards itself against a second install.
                topActivity = activity;
                LogUtil.d(JDTestHelper.TAG,JDTestHelper.class.getSimpleName() + "---onActivityResumed:" + activity.getClass().getName());
                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    bindLogService(context);
                } else {
                    if (notificationPromptPending) {
                        notificationPromptPending = false;
                        NotificationUtils.openSystemNotificationSetting(context);
                    } else {
                        ToastUtil.center(context.getResources().getString(R.string.mobile_log_handle_open_notification), context);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.d(JDTestHelper.TAG,JDTestHelper.class.getSimpleName() + "---onActivityStarted:" + activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.d(JDTestHelper.TAG,JDTestHelper.class.getSimpleName() + "---onActivityStopped:" + activity.getClass().getName());
            }
        });
    }



    /**
     * 主动停止收集日志
     */
    public void stopCollectLogNow() {
        // Undoes init's logging settings before finishing. With a top activity, finishing goes
        // through the permission request, which needs that activity. Without one, it finishes
        // remotely without asking.
        try {
            LogUtil.setLevel(2);
            LogUtil.setLogInFile(false);
            Class<?> aClass = Class.forName("com.branelin.BraneLinSDK");
            Method showDebugLog = aClass.getMethod("showDebugLog", boolean.class);
            showDebugLog.invoke(null, false);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(JDTestHelper.TAG,"stopCollectLogNow---error:"+e);
        }
        Log.i(JDTestHelper.TAG, "stopCollectLogNow");
        Activity top = JDTestHelperDelegate.getTopActivity();
        if (top != null) {
            finishCollectWithPermission(top);
        } else {
            finishCollectByRemote(ApplicationContextHolder.get());
        }
    }

    public void stopCollectLogcat(int type) {
        // Example: starting from -2, stopCollectLogcat(0) only records 0. A following call then
        // finishes collection and stores its own type.
        if (0 == logcatState) {
            finishCollectWithPermission(JDTestHelperDelegate.getTopActivity());
        }
        logcatRunning = false;
        logcatState = type;
    }

    private JDTestHelperDelegate() {

    }

    private void closeService() {
        try {
            Log.i(JDTestHelper.TAG, "release---close service---isBound:" + isBound);
            // Unbinds only after onServiceConnected has run, because unbindService rejects a
            // connection that is not bound. stopService then ends the started service.
            if (isBound) {
                ApplicationContextHolder.get().unbindService(logServiceConnection);
            }
            ApplicationContextHolder.get().stopService(new Intent(ApplicationContextHolder.get(), LogMonitorService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void installCrashHandler() {
        // The previous default handler is kept so the crash handler can pass the crash on to it.
        // Installed once: a second install would make the crash handler its own default handler.
        if (Thread.getDefaultUncaughtExceptionHandler() == crashHandler) {
            return;
        }
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    private void bindLogService(Context context) {
        Intent intent = new Intent(context, LogMonitorService.class);
        // From Android 8 the service is started with startForegroundService. The bind that follows
        // hands the binder to logServiceConnection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        context.bindService(intent, logServiceConnection, Context.BIND_AUTO_CREATE);
        installCrashHandler();
    }

    private void finishCollectWithPermission(Context context) {
        // Above Android 10 no storage permission is requested before writing. On Android 10 and
        // below, WRITE_EXTERNAL_STORAGE is asked for first.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            finishCollectByRemote(context.getApplicationContext());
        }else{
            PermissionPurposeBean[] permissions = new PermissionPurposeBean[1];
            PermissionPurposeBean writePermission = new PermissionPurposeBean(context.getResources().getString(R.string.mobile_permission_for_save_log),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions[0] = writePermission;
            PermissionFactory.create(context, permissions)
                    .askPermission(context, new IPermRequestCallBackExt() {
                        @Override
                        public void onCancel() {
                            // On refusal, collection keeps running: the loading view is hidden and
                            // the panel is reopened.
                            ToastUtil.center(context.getResources().getString(R.string.mobile_log_handle_no_permission_tip), context.getApplicationContext());
                            LogHandlePanel.dismissLoadingView();//隐藏Loading
                            JDTestHelper.showPanel();
                        }

                        @Override
                        public void onFinishPermissionAsk() {
                            // The write is started from here once the permission request has
                            // ended.
                            finishCollectByRemote(context.getApplicationContext());
                        }
                    });
        }
    }

    private final ServiceConnection logServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Set on the main thread. The crash handler's wait in flushPendingLogs polls for this
            // assignment of logService.
            isBound = true;
            logService = ILogContentInterface.Stub.asInterface(service);
            try {
                //同时设置服务端的日志返回监听
                logService.registerCallback(new ILogContentCallback.Stub() {
                    @Override
                    public void onStopCollectLog() {
                        stopCollectLogNow();
                        LogHandlePanel.showLoadingView();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        LogHandlePanel.dismissLoadingView();
                    }

                    @Override
                    public void onSuccess() {
                        LogHandlePanel.dismissLoadingView();//隐藏LoadingView
                    }

                    @Override
                    public void onFinish() {
                        closeService();
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only isBound is reset on disconnect; logService keeps the old proxy.
            isBound = false;
        }
    };

    private static class Holder {
        /**
         * Created when Holder is first used, which is the first getInstance call; class
         * initialisation runs this once.
         */
        static JDTestHelperDelegate instance = new JDTestHelperDelegate();
    }

    /**
     * CopyOnWriteArraySet keeps insertion order and allows iteration while another thread adds.
     * This lets executeWrite and flushPendingLogs walk it without locking.
     */
    private final Set<String> pendingLogs = new CopyOnWriteArraySet<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSS", Locale.getDefault());

    private void flushPendingLogs() {
        try {
            // Blocks the crashing thread, checking once per second, until the service connection
            // sets logService. The main thread cannot wait, since it delivers the connection.
            if (logService == null && Looper.myLooper() == Looper.getMainLooper()) {
                return;
            }
            while (logService == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Sends the buffer in insertion order. clear runs only if every send succeeded, and
            // any failure is reported in a toast.
            for (String itemStr : pendingLogs) {
                logService.sendLogContent(itemStr);
            }
            pendingLogs.clear();
        } catch (Exception e) {
            ToastUtil.bottom(JDTestHelperDelegate.class.getName() + "---executeWrite---error:" + e, ApplicationContextHolder.get());
        }
    }

    private void addPendingLog(String content) {
        // Same shape as executeWrite without a timestamp, but the line is always buffered.
        String beautifyStack = String.format("\n%s", content);
        pendingLogs.add(beautifyStack);
    }

    /**
     * 获取栈信息
     *
     * @param e 异常类
     * @return 栈信息
     */
    private String stackTraceToString(Throwable e) {
        // Renders the trace as printStackTrace would print it, including causes. The finally
        // closes the writer after toString has taken the text.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            e.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            printWriter.close();
        }
    }
}
