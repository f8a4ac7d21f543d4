/*
 * Singleton that exists only after init, which either creates it with the given
 * EmailAuthCodeStartInfo or swaps the info on the existing instance. Both login paths log
 * SDK_EmailLogin, with isSilently telling them apart, then succeed at once with a new EmailAccount
 * over the current info. No request is made here.
 */
package com.branelin.sdk.login.email;

import android.app.Activity;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionLoginManager;

import java.util.HashMap;

public class EmailLoginManager extends BaseAdditionLoginManager<EmailAccount> {
    private static EmailLoginManager instance;

    EmailAuthCodeStartInfo authInfo;

    private EmailLoginManager(EmailAuthCodeStartInfo authInfo) {
        this.authInfo = authInfo;
    }

    public static EmailLoginManager getInstance() {
        // Returns null until init has run once, so callers must call init first.
        return instance;
    }

    public static void init(EmailAuthCodeStartInfo authInfo) {
        if (instance == null) {
            instance = new EmailLoginManager(authInfo);
        } else {
            // A later init replaces authInfo, while accounts already built keep the info they were
            // given.
            instance.authInfo = authInfo;
        }
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<EmailAccount> listener) {
        BranelinSDKEvents.logSDKInfo("SDK_EmailLogin", new HashMap() {{
            put("isSilently", Boolean.TRUE);
        }}, new BranelinSDKModuleInfo("sdk", "login"));
        if (listener != null) {
            // init must have been given a non-null info, because the EmailAccount constructor
            // reads it straight away.
            listener.onSucceed(new EmailAccount(authInfo));
        }
    }

    @Override
    public void login(Activity activity, AdditionLoginListener<EmailAccount> listener) {
        BranelinSDKEvents.logSDKInfo("SDK_EmailLogin", new HashMap() {{
            put("isSilently", Boolean.FALSE);
        }}, new BranelinSDKModuleInfo("sdk", "login"));
        if (listener != null) {
            listener.onSucceed(new EmailAccount(authInfo));
        }
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {
        // Logout keeps authInfo, so a later login reuses the last info unless init changes it.
        BranelinSDKEvents.logSDKInfo("SDK_EmailLogout", new BranelinSDKModuleInfo("sdk", "login"));
        if (listener != null) {
            listener.onSucceed();
        }
    }
}
