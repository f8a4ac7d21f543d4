package com.valderia.ui.inner;

import android.app.Activity;
import android.view.View;

import com.valderia.ui.BaseView;
import com.valderia.ui.listener.UIDismissListener;

/**
 * Base of every screen: it shows its views on, and reports through, the BaseView it belongs to.
 */
public class BaseViewHolder {
    public BaseView baseView;

    public BaseViewHolder(BaseView baseView) {
        this.baseView = baseView;
    }

    public Activity getActivity() {
        return baseView.getActivity();
    }

    public void addView(View view) {
        baseView.addView(view);
    }

    public void removeView(View view) {
        baseView.removeView(view);
    }

    public void addLoadingView(Activity activity) {
        baseView.addLoadingView(activity);
    }

    public void removeLoadingView(Activity activity) {
        baseView.removeLoadingView(activity);
    }

    public void showToastViewWithView(String text) {
        baseView.showToastViewWithView(text);
    }

    public void showPopView(String message, String button, UIDismissListener dismissListener) {
        baseView.showPopView(message, button, dismissListener);
    }

    /** The screens a holder opens on the game's request; a holder overrides those it has. */
    public void showLoginView() {
    }

    public void showAccountCenter() {
    }

    public void showBindMobileUI() {
    }

    public void show_link_email() {
    }

    /** The activity is gone: drop listeners and views. */
    public void onDestroyed() {
    }
}
