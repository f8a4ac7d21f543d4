/*
 * Manages a draggable floating button, drawn over other apps, that lets a tester stop log
 * collection, plus a full-screen loading card shown while the export runs. launchPanel is the
 * entry point: it opens the overlay-permission screen the first time the permission is missing,
 * shows a toast on later tries, and otherwise adds the button through createView. Tapping the
 * button stops collection through JDTestHelperDelegate, removes the button and covers the top
 * activity with the loading card until dismissLoadingView is called. All state is static, so there
 * is at most one button and one card per process.
 */
package com.valderia.core.func.test_tool.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valderia.core.R;
import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.ui.DensityUtil;
import com.valderia.core.utils.ui.ToastUtil;

public class LogHandlePanel {
    private static WindowManager windowManager;
    private static View panelView;
    private static FrameLayout loadingView;
    private static FrameLayout loadingContainer;
    /**
     * Set after the button is added and cleared by closePanel; createView returns early while it
     * is true to avoid adding a second window.
     */
    private static volatile boolean panelShowing;
    /**
     * Set as soon as createView starts and cleared only by closePanel, so launchPanel ignores
     * repeated calls until the button has been closed.
     */
    private static volatile boolean panelLaunched;
    /**
     * Makes only the first missing-permission case open the settings screen; later cases only show
     * a toast.
     */
    private static boolean permissionTipShown;

    /**
     * 关闭悬浮窗
     */
    public static void closePanel() {
        if (null != windowManager) {
            // Removing the view and resetting both flags lets a later launchPanel show the button
            // again.
            windowManager.removeView(panelView);
            panelView = null;
            panelShowing = false;
            panelLaunched = false;
        }
    }

    /**
     * 创建悬浮窗组件
     */
    public static void createView(final Context context) {
        if (panelShowing) {
            return;
        }
        panelLaunched = true;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = DensityUtil.dip2px(context, 50f);
        params.height = DensityUtil.dip2px(context, 50f);
        // Start position in pixels, not dp, relative to the window's default gravity; the touch
        // listener changes these values while dragging.
        params.x = 300;
        params.y = 500;
        // Not focusable and not touch-modal, so keys and touches outside the 50dp square still go
        // to the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // From Android 8 apps must use TYPE_APPLICATION_OVERLAY for windows over other apps; older
        // versions use the system-alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;

        panelView = new FrameLayout(context);
        panelView.setBackgroundResource(R.drawable.bg_handle_panel);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        panelView.setOnTouchListener(new ItemViewTouchListener(windowManager, params));
        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: collection stops first, then the button goes away, and the
                // loading card covers the screen until dismissLoadingView runs.
                JDTestHelperDelegate.getInstance().stopCollectLogNow();
                closePanel();
                showLoadingView();
            }
        });
        windowManager.addView(panelView, params);
        panelShowing = true;
    }

    /**
     * 展示loading卡片
     */
    public static void showLoadingView() {
        // Posted to the main thread because it touches an activity's view tree; it does nothing if
        // no activity is on top.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override public void run() {
                Activity context = JDTestHelperDelegate.getTopActivity();
                if (context == null) {
                    return;
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The card is added to the activity's content frame, so it covers only that
                // activity's content, not the whole screen.
                loadingContainer = context.findViewById(android.R.id.content);
                loadingView = new FrameLayout(context);
                // The ARGB color is black at alpha 0x99 (153/255, about 60%), which dims the
                // activity behind the spinner.
                loadingView.setBackgroundColor(Color.parseColor("#99000000"));
                ProgressBar loadingProgress = new ProgressBar(context);
                FrameLayout.LayoutParams pBarParams = new FrameLayout.LayoutParams(
                        DensityUtil.dip2px(context, 50f), DensityUtil.dip2px(context, 50f));
                pBarParams.gravity = Gravity.CENTER;
                loadingView.addView(loadingProgress, pBarParams);

                TextView textView = new TextView(context);
                textView.setText(R.string.mobile_log_handle_loading_tip);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.f);
                FrameLayout.
                        LayoutParams textParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                textParams.gravity = Gravity.CENTER;
                // With center gravity, a 60dp top margin puts the label below the 50dp spinner,
                // which is centered in the same frame.
                textParams.topMargin = DensityUtil.dip2px(context, 60f);
                loadingView.addView(textView, textParams);
                loadingContainer.addView(loadingView, params);
            }
        });
    }

    /**
     * 隐藏loading卡片
     */
    public static void dismissLoadingView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override public void run() {
                // Returns early if no card was shown or it was already removed, so repeated calls
                // do nothing.
                if (null == loadingContainer) {
                    return;
                }
                loadingContainer.removeView(loadingView);
                loadingView = null;
                loadingContainer = null;
            }
        });
    }

    /**
     * 显示日志快捷处理的引导面板，若浮窗权限未开启，则引导前往权限授予界面
     *
     * @param context 上下文
     */
    public static void launchPanel(final Context context) {
        if (!panelLaunched) {
            showPanelOrRequestPermission(context);
        } else {
            LogUtil.i("launchPanel---isShowedPanel");
        }
    }

    private static void showPanelOrRequestPermission(final Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canShow = Settings.canDrawOverlays(context);
            if (!canShow) {
                // The settings screen returns nothing to this code, so the next launchPanel checks
                // the permission again and shows the button if it was granted.
                if (permissionTipShown) {
                    ToastUtil.center(
                            context.getResources().getString(R.string.mobile_log_handle_no_window_permission_tip),
                            context);
                } else {
                    permissionTipShown = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK is needed because the context may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                createView(context);
            }
        } else {
            createView(context);
        }
    }

    /**
     * Moves the overlay window with the finger and consumes the gesture only when it was a drag,
     * so a plain tap still reaches the click listener.
     */
    private static class ItemViewTouchListener implements View.OnTouchListener {
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams layoutParams;
        private float lastRawX;
        private float lastRawY;
        private boolean dragged;

        public ItemViewTouchListener(WindowManager windowManager,
                WindowManager.LayoutParams layoutParams) {
            this.windowManager = windowManager;
            this.layoutParams = layoutParams;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = motionEvent.getRawX();
                    lastRawY = motionEvent.getRawY();
                    dragged = false;
                    // 不消费按下事件，保证点击可以触发
                    break;
                case MotionEvent.ACTION_MOVE:
                    float rawX = motionEvent.getRawX();
                    float rawY = motionEvent.getRawY();
                    // The delta is taken from the last event, not from the ACTION_DOWN point.
                    // Example: down at raw (100,200), move to (110,205), so x goes 300 to 310 and
                    // y goes 500 to 505.
                    float offsetX = rawX - lastRawX;
                    float offsetY = rawY - lastRawY;
                    int x = (int) (layoutParams.x + offsetX);
                    int y = (int) (layoutParams.y + offsetY);
                    layoutParams.x = x;
                    layoutParams.y = y;
                    lastRawX = rawX;
                    lastRawY = rawY;
                    windowManager.updateViewLayout(view, layoutParams);
                    // Any nonzero movement, even one pixel, counts as a drag; the flag is reset
                    // only on the next ACTION_DOWN.
                    dragged |= (Math.abs(offsetX) > 0 || Math.abs(offsetY) > 0);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    return false;
            }
            // Returning true for the ACTION_UP of a drag consumes it, so the view does not fire
            // onClick and stop collection when the user only dragged.
            return dragged;
        }
    }

}
