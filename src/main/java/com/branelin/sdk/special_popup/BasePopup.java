/*
 * Builds an overlay view from a subclass-supplied layout and attaches it straight into the
 * activity's content frame, so it sits above the page without a separate window. Every constructor
 * stores its extras and listener and then inflates at once, so a subclass's initView runs inside
 * the superclass constructor, before the subclass's own field initializers. show, dismiss and
 * dismissNoFallback all post their work to the main thread and treat attachment to a window as the
 * shown state.
 */
package com.branelin.sdk.special_popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valderia.core.utils.app.ThreadUtil;

import java.util.Map;

import androidx.core.view.ViewCompat;

public abstract class BasePopup {

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnConfirmListener extends OnDismissListener {
        void onConfirm();
    }

    private ViewGroup container;
    protected OnDismissListener listener;
    private View childView;

    protected Map<String,Object> extraText;
    protected Object extraObj;

    public BasePopup(Activity activity, OnDismissListener listener) {
        this(activity,(Object) null,listener);
    }

    public BasePopup(Activity activity, Object extraObj, OnDismissListener listener) {
        this.extraObj = extraObj;
        this.listener = listener;
        init(activity);
    }

    public BasePopup(Activity activity, Map<String,Object> extraText, OnDismissListener listener) {
        this.extraText = extraText;
        this.listener = listener;
        init(activity);
    }

    private void init(Activity activity) {
        container = activity.findViewById(android.R.id.content);
        // Inflating against the container without attaching resolves the layout params for the
        // container's type, while the view is only added later by show.
        childView = LayoutInflater.from(activity).inflate(getPopupLayoutId(activity), container, false);
        // Returning true consumes every touch on the popup, so taps never fall through to the page
        // underneath.
        childView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initView(childView);
    }

    public abstract int getPopupLayoutId(Activity activity);

    public abstract void initView(View view);

    public void dismiss() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The check makes repeat calls harmless: the listener fires only when the view was
                // actually attached and removed.
                if (isShown()) {
                    container.removeView(childView);

                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            }
        });
    }

    /**
     * Same removal as dismiss, but the listener is never told.
     */
    public void dismissNoFallback(){
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isShown()) {
                    container.removeView(childView);
                }
            }
        });
    }

    public View getView() {
        return childView;
    }

    /**
     * Relies on window attachment, not visibility, so a view attached to some other live parent
     * also counts as shown.
     */
    public boolean isShown() {
        return ViewCompat.isAttachedToWindow(childView);
    }

    public void show() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A detached view can still have a parent, and addView throws
                // IllegalStateException for a child that already has one, so it is unhooked first.
                if (!isShown()) {
                    //解决从别的容器移除后再添加问题
                    if(childView.getParent() != null){
                        ((ViewGroup)childView.getParent()).removeView(childView);
                    }
                    container.addView(childView);
                }
            }
        });
    }
}
