package com.valderia.announcement.inner;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * An announcement shown as a view added straight to the activity's window manager. At most one is
 * shown at a time: {@link #singleInstance}.
 */
public abstract class BaseAnnouncementUI {

    /**
     * The announcement shown now; a new one removes it first.
     */
    protected static BaseAnnouncementUI singleInstance;

    protected WindowManager wmManager;
    protected WindowManager.LayoutParams wmParams;
    /**
     * The root view, made by getDialogLayoutId in initDialog and added by initBaseView.
     */
    protected View mView;

    private OnDialogDismissListener dismissListener;

    /** The announcement shown, with what its close and its button do (doShowDialog). */
    protected AnnouncementInfoV2 infoV2;
    protected View.OnClickListener cancelAction;
    protected View.OnClickListener confirmAction;

    public abstract void setCancelAble(boolean cancelAble);

    /**
     * Called after the view left the window, to drop what the subclass holds.
     */
    public abstract void onRemove();

    /**
     * @return the root view of the announcement
     */
    public abstract View getDialogLayoutId(Context context);

    /**
     * Fills the view and adds it with {@code wmManager.addView(view, wmParams)}.
     */
    public abstract void initBaseView(Context context, View view);

    /**
     * Prepares the window manager, the window's layout params and the view. The context must be an
     * Activity: the window is an application window on top of it.
     */
    protected void initDialog(Context context) {
        wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.gravity = Gravity.CENTER;
        wmParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wmParams.dimAmount = 0.5f;
        mView = getDialogLayoutId(context);
    }

    /**
     * Shows infoV2 over the Activity context: its view is made and filled, and added to the window.
     */
    protected void doShowDialog(Context context, AnnouncementInfoV2 infoV2, View.OnClickListener cancelAction,
                                View.OnClickListener confirmAction) {
        this.infoV2 = infoV2;
        this.cancelAction = cancelAction;
        this.confirmAction = confirmAction;
        initDialog(context);
        initBaseView(context, mView);
    }

    /**
     * Takes the view off the window and tells the dismiss listener.
     */
    public void remove() {
        if (wmManager != null && mView != null && mView.getParent() != null) {
            wmManager.removeView(mView);
        }
        onRemove();
        if (singleInstance == this) {
            singleInstance = null;
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(OnDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * When an activity resumes and the shown announcement has lost its window (its activity was
     * destroyed, e.g. re-created), the announcement is shown again on the resumed activity.
     */
    public static void onActivityResume(Context context) {
        BaseAnnouncementUI ui = singleInstance;
        if (ui == null || ui.mView == null || ui.mView.getParent() != null) {
            return;
        }
        ui.initDialog(context);
        ui.initBaseView(context, ui.mView);
    }

    public interface OnDialogDismissListener {
        void onDismiss();
    }
}
