package com.valderia.ui;

import android.app.Activity;

import com.valderia.core.utils.app.AppUtils;
import com.valderia.ui.chn.BaseViewAdapter;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.oversea.OverseaViewAdapter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The game's way to the SDK's screens: getBaseView(activity) gives the screens' host on that
 * Activity (made on first use: the China screens for a game released "inland", else the global
 * ones), and setUIListener takes what the screens tell the game. For example
 * {@code BranelinSDKUIManager.getInstance().getBaseView(activity).showLoginView()}.
 */
public class BranelinSDKUIManager {
    private static final BranelinSDKUIManager instance = new BranelinSDKUIManager();
    private final Map<Activity, BaseView> baseViews = new WeakHashMap<>();
    private BaseView currentBaseView;
    private UIListener uiListener;

    public static BranelinSDKUIManager getInstance() {
        return instance;
    }

    public BaseView getBaseView(Activity activity) {
        BaseView baseView = baseViews.get(activity);
        if (baseView == null) {
            baseView = AppUtils.isCNGame(activity) ? new BaseViewAdapter(activity) : new OverseaViewAdapter(activity);
            baseViews.put(activity, baseView);
        }
        currentBaseView = baseView;
        return baseView;
    }

    /** The host the SDK last showed a screen through; null before the first. */
    public BaseView getBaseView() {
        return currentBaseView;
    }

    public void onActivityDestroyed(Activity activity) {
        BaseView baseView = baseViews.remove(activity);
        if (baseView != null) {
            baseView.onDestroyed();
            if (baseView == currentBaseView) {
                currentBaseView = null;
            }
        }
    }

    public void setUIListener(UIListener uiListener) {
        this.uiListener = uiListener;
    }

    public UIListener getUIListener() {
        return uiListener;
    }
}
