package com.valderia.ui.active_code;

import android.app.Activity;
import android.content.Context;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.listener.UIDismissListener;

/**
 * The activation-code gate of a closed test, for the China login screens. While the online config
 * names an activation code (open_params "activate_code", kept by the SDK's ActiveCodeManager),
 * a login first only verifies the player (userVerify); a player who has no account yet must give
 * the code (TestNoticePopup) before the second request makes the account. The code the player gave
 * is kept on this device, so it is asked once.
 */
public class ActiveCodeManager {
    private static final String KEY_ACTIVE_CODE = "ui_active_code";
    private static final ActiveCodeManager instance = new ActiveCodeManager();
    private Context context;

    public static ActiveCodeManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    /** The gate is on: the online config names an activation code. */
    public boolean isNeedUserVerify() {
        return !StringUtil.isBlank(configCode());
    }

    /** The player has not given the right code on this device yet. */
    public boolean isNeedPopup() {
        return !configCode().equals(getActiveCode());
    }

    /** The code the player gave on this device; "" when none. */
    public String getActiveCode() {
        return PreferencesUtil.getString(context, KEY_ACTIVE_CODE, "");
    }

    /** Keeps code when it is the config's one; false otherwise. */
    boolean acceptActiveCode(String code) {
        if (StringUtil.isBlank(code) || !configCode().equals(code)) {
            return false;
        }
        PreferencesUtil.putString(context, KEY_ACTIVE_CODE, code);
        return true;
    }

    /** Asks for the code of an account that needs one; then loginAction goes to the listener. */
    public void showCodeDialog(Activity activity, BranelinSDKAccessToken token, String loginAction, UIDismissListener<String> dismissListener) {
        new TestNoticePopup(activity, activeCode -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(loginAction);
            }
        }).show();
    }

    private static String configCode() {
        String code = com.branelin.sdk.active_code.ActiveCodeManager.getInstance().getActiveCode();
        return code == null ? "" : code;
    }
}
