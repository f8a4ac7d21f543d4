/*
 * Shows a full-screen service-stopped notice over the current activity when a looper reports that
 * the server has stopped. The constructor builds the looper once, passing 60, and gives it a
 * listener. That listener inflates view_stop_serve, fills in the title, content and link, and adds
 * the view to the activity's content frame on the main thread. The notice's confirm button ends
 * the app's tasks and kills the process. startLoop starts the looper only when an account is
 * signed in and the static isOpenServeState switch is on; stopLoop stops it.
 */
package com.branelin.sdk.serveState;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.R;
import com.branelin.sdk.base.ServeStateTaskLooper;
import com.branelin.sdk.login.account.CommonAccountManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 服务检查管理类
 */
@Deprecated
public class ServeStateManager implements IPublic {
    /**
     * Created lazily by getInstance, so the first caller's context is the one kept; contexts
     * passed later are ignored.
     */
    private static ServeStateManager manager;
    private final ServeStateTaskLooper looper;


    private ServeStateManager(Context context) {
        // A weak reference keeps the singleton from holding the activity alive. serverStop returns
        // without showing anything once that context has been collected.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        looper = new ServeStateTaskLooper(60);
        looper.setListener(new ServeStateTaskLooper.ServeStateListener() {
            @Override
            public void serverStop(final ServeStateTaskLooper.ServeInfo info) {
                final Context ctx = contextRef.get();
                if (ctx == null) return;
                // Precondition: the context must be an Activity, because it is cast to one to
                // reach its android.R.id.content frame.
                final FrameLayout contentLayout = ((Activity) ctx).findViewById(android.R.id.content);

                // Inflated without a parent; it is attached to the content frame later, on the
                // main thread.
                final View view = View.inflate(ctx, R.layout.view_stop_serve, null);
                View root = view.findViewById(R.id.ll_main);
                // mutate() gives this view its own drawable state, so the 175/255 alpha (about 69%
                // opaque) does not change other users of the same background resource.
                root.getBackground().mutate().setAlpha(175);
                TextView tvTitle = view.findViewById(R.id.tv_hint);
                TextView serveContent = view.findViewById(R.id.serve_content);
                TextView serverUrl = view.findViewById(R.id.serve_url);
                Button btnConfirm = view.findViewById(R.id.btn_confirm);

                tvTitle.setText(info.getTitle());
                serveContent.setText(info.getContent());
                serverUrl.setText(info.getUrl());
                // The URL text is always shown, but it becomes clickable only when it is not
                // blank.
                if (!StringUtil.isBlank(info.getUrl())) {
                    serverUrl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(info.getUrl()));
                            // FLAG_ACTIVITY_NEW_TASK lets the viewer open in its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            contextRef.get().startActivity(intent);
                        }
                    });
                }
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // On API 21 and later, every app task is finished and removed before the
                        // process is killed; on older versions only the kill happens.
                        ActivityManager systemService = ((ActivityManager) contextRef.get().getSystemService(Context.ACTIVITY_SERVICE));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            List<ActivityManager.AppTask> appTasks = systemService.getAppTasks();
                            for (ActivityManager.AppTask appTask : appTasks) {
                                appTask.finishAndRemoveTask();
                            }
                        }
                        //退出当前进程
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                // addView must run on the main thread. The event is logged only after the notice
                // has been attached.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.addView(view);
                        BranelinSDKEvents.logCustomEvent("show_close_serve", null);
                    }
                });
            }
        });
    }


    /**
     * Double-checked creation guarded by the class lock.
     */
    public static ServeStateManager getInstance(Context context) {
        if (manager == null) {
            synchronized (ServeStateManager.class) {
                if (manager == null) {
                    manager = new ServeStateManager(context);
                }
            }
        }
        return manager;
    }

    /**
     * Global switch shared by all callers, off by default. While it is false, startLoop does
     * nothing.
     */
    private static boolean isOpenServeState = false;

    public static boolean isOpenServeState() {
        return isOpenServeState;
    }

    public static void setOpenServeState(boolean openServeState) {
        isOpenServeState = openServeState;
    }

    /**
     * Both guards are checked only at call time. Turning the switch on later does not start the
     * looper, so startLoop must be called again. The announcement_open event is logged only when
     * the looper actually starts.
     */
    public void startLoop() {
        if (CommonAccountManager.getInstance(null).getCurrentAccount() == null) return;
        if (!isOpenServeState) return;
        LogUtil.d("ServeStateManager---start loop");
        looper.startLoop();
        BranelinSDKEvents.logCustomEvent("announcement_open",null);
    }

    /**
     * Stops the looper with no guard, even if it was never started.
     */
    public void stopLoop() {
        LogUtil.d("ServeStateManager---stopLoop");
        looper.stopLoop();
    }

}
