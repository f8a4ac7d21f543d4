/*
 * Runs as a bound and started service that receives log text over an AIDL binder and caches it
 * through LogMonitorDelegate while collection runs. On a stop request it writes the cache to a
 * file. The client registers a callback through the binder. The outcomes of the write (success,
 * failure, finish) and stop requests that arrive by broadcast are reported back through that
 * callback. collectStopped is shared between the binder threads and the stop path, and once it is
 * set, incoming text is dropped. LogMonitorDelegate is initialised in onCreate and released in
 * onDestroy, bracketing all caching and writing.
 */
package com.valderia.core.func.test_tool.component;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.valderia.aidl.ILogContentCallback;
import com.valderia.aidl.ILogContentInterface;
import com.valderia.core.R;
import com.valderia.core.func.test_tool.JDTestHelper;
import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.func.test_tool.inner.LogMonitorDelegate;
import com.valderia.core.utils.ui.ToastUtil;

public class LogMonitorService extends Service {
    /**
     * Written by the client through registerCallback on a binder thread and read on the main
     * thread by the receiver and the notify methods, hence volatile. It is null until registered,
     * and each use checks for null.
     */
    private volatile ILogContentCallback callback;
    /**
     * Set by stopCollectAndWrite and never cleared, so one service instance collects for a single
     * session.
     */
    private volatile boolean collectStopped;
    private final Binder binder = new ILogContentInterface.Stub() {
        @Override
        public void checkPermissionWithCrash() {
            // A Service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            Intent startActivityIntent = new Intent(LogMonitorService.this, CrashPermissionGrantActivity.class);
            startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startActivityIntent);
        }

        @Override
        public void finishCollectLog() {
            // Removes the foreground notification before the write begins. The write's callbacks
            // then report back to the client.
            stopForeground(true);
            stopCollectAndWrite();
        }

        @Override
        public void registerCallback(ILogContentCallback cb) {
            callback = cb;
        }


        @Override
        public void sendLogContent(String content) {
            executeWrite(content);
        }

        @Override
        public String getLogContent() {
            // Always returns null; log text only flows into the service.
            return null;
        }
    };

    /**
     * Called on binder threads for each line the client sends. After a stop, the line is silently
     * dropped, so nothing new is cached once writing has begun.
     */
    public void executeWrite(String message) {
        if (collectStopped) {
            return;
        }
        LogMonitorDelegate.getInstance().cacheLog(message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogMonitorDelegate.getInstance().init(this);
        Log.i(JDTestHelper.TAG, LogMonitorService.class.getName() + "---onCreate");
        IntentFilter finishFilter = new IntentFilter("com.zbm.test_tool.action_finish_receiver");
        // From Android 13 the registration takes an export flag, and RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app. Earlier versions have no such parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, finishFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, finishFilter);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(JDTestHelper.TAG, LogMonitorService.class.getName() + "---onDestroy");
        // Pairs with the init and receiver registration done in onCreate.
        LogMonitorDelegate.getInstance().release();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(JDTestHelper.TAG, LogMonitorService.class.getName() + "---onStartCommand");
        // START_REDELIVER_INTENT asks the system to recreate the service and redeliver the last
        // start intent if the process is killed.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(JDTestHelper.TAG, "onTaskRemoved");
        // When the user removes the app's task, the client is told to finish; in the delegate,
        // that unbinds and stops this service.
        notifyFinish();
    }

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "type" extra picks the action, and a broadcast without it is ignored.
            String type = intent.getStringExtra("type");
            Log.i(JDTestHelper.TAG, "onReceive---type:" + type);
            if (type == null) {
                return;
            }
            switch (type) {
                // test_tool_grant writes the cache directly, without going through the client.
                case "test_tool_grant": {
                    stopCollectAndWrite();
                    break;
                }

                // test_tool_stop only forwards to the client. The client's onStopCollectLog starts
                // its own stop flow, which comes back here through finishCollectLog.
                case "test_tool_stop": {
                    if (callback != null) {
                        try {
                            callback.onStopCollectLog();
                        } catch (RemoteException e) {
                            Log.i(JDTestHelper.TAG, LogMonitorService.class.getName() + "---onReceive---stop error");
                        }
                    }
                    break;
                }
            }
        }
    };


    private void notifySuccess() {
        ToastUtil.center(getResources().getString(R.string.mobile_log_handle_save_succ_title), this);
        if (callback != null) {
            try {
                callback.onSuccess();
            } catch (RemoteException e) {
                // A DeadObjectException means the client process is gone, so there is no one to
                // tell. Any other remote error is shown as a toast.
                if (e.getClass().getName().contains("DeadObject")) {
                    return;
                }
                ToastUtil.center("onSuccess---remote error:" + e, this);
            }
        }
    }


    private void stopCollectAndWrite() {
        Log.d(JDTestHelperDelegate.class.getName(), "stopCollectAndExecuteWrite");
        // The flag is set before the write starts so that lines arriving during the write are not
        // cached.
        collectStopped = true;
        // The three outcomes map onto notifyFail, notifyFinish and notifySuccess; when each fires
        // is decided by LogMonitorDelegate.
        LogMonitorDelegate.getInstance().writeToFile(this, new LogMonitorDelegate.OnWriteFileResultCallback() {
            @Override
            public void onFail(Exception e) {
                notifyFail(e);
            }

            @Override
            public void onFinish() {
                notifyFinish();
            }

            @Override
            public void onSuccess() {
                notifySuccess();
            }
        });
    }

    private void notifyFail(Exception e) {
        ToastUtil.center(getResources().getString(R.string.mobile_log_handle_save_fail_title), this);
        if (callback != null) {
            try {
                callback.onFail(e.toString());
            } catch (RemoteException e1) {
                if (e1.getClass().getName().contains("DeadObject")) {
                    return;
                }
                ToastUtil.center("onFail---remote error:" + e1, this);
            }
        }
    }

    /**
     * Unlike success and failure, finishing shows no toast. The client's onFinish unbinds and
     * stops this service.
     */
    private void notifyFinish() {
        if (callback != null) {
            try {
                callback.onFinish();
            } catch (RemoteException e) {
                if (e.getClass().getName().contains("DeadObject")) {
                    return;
                }
                ToastUtil.center("onFinish---remote error:" + e, this);
            }
        }
    }


}
