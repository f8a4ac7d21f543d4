package com.branelin.sdk.login;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

/**
 * Signs in to one platform (device, phone, Google, WeChat, ...) and hands back its account, which
 * CommonLoginManager then exchanges for an SDK account at the server.
 */
public abstract class BaseAdditionLoginManager<A extends BaseAdditionAccount> {

    public abstract void login(Activity activity, AdditionLoginListener<A> listener);

    public abstract void logout(Activity activity, AdditionLogoutListener listener);

    public abstract void silentLogin(Activity activity, AdditionLoginListener<A> listener);

    public interface AdditionLoginListener<A extends BaseAdditionAccount> {
        void onSucceed(A account);

        void onFail(BranelinSDKError error);

        void onCancel();
    }

    public interface AdditionLogoutListener {
        void onSucceed();

        void onFail(BranelinSDKError error);
    }
}
