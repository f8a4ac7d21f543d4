/*
 * Runs a Vivo union-SDK login as a task and reports the outcome to an addition-login listener.
 * Both login and silentLogin go through startLoginTask, which launches VivoNetLoginTask. The task
 * checks for an Activity, registers an account callback and calls VivoUnionSDK.login, and the
 * callback wraps the result in a VivoNetLoginFinishMessage. startLoginTask then maps an error to
 * onFail, a cancel flag to onCancel, and anything else to onSucceed with the account. A successful
 * login also stores the open id in the static VivoPayManager.openId.
 */
package com.branelin.sdk.login.vivoNet;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.purchase.vivo.VivoPayManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

public class VivoNetLoginManager extends BaseAdditionLoginManager<VivoNetAccount> {
    /**
     * The holder class creates the single manager lazily, on the first getInstance call, through
     * JVM class initialisation.
     */
    private static class Instance {
        static VivoNetLoginManager instance = new VivoNetLoginManager();
    }

    public static VivoNetLoginManager getInstance() {
        return Instance.instance;
    }


    /**
     * Carries one login outcome: either a signed-in account, or cancel set to true with no
     * account. startLoginTask checks cancel first, so the account is only read when cancel is
     * false.
     */
    private static class VivoNetLoginFinishMessage {
        VivoNetAccount signedInAccount;
        boolean cancel = false;

        public VivoNetAccount getSignedInAccount() {
            return signedInAccount;
        }

        public boolean isCancel() {
            return cancel;
        }

        public VivoNetLoginFinishMessage setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public VivoNetLoginFinishMessage setSignedInAccount(VivoNetAccount signedInAccount) {
            this.signedInAccount = signedInAccount;
            return this;
        }
    }

    public static class VivoNetLoginTask extends VivoNetAccountBaseTask<VivoNetLoginStartInfo,VivoNetLoginFinishMessage> {

        @Override
        protected void onStart(final VivoNetLoginStartInfo startInfo, CallbackHelper helper) {
            // Both checks fail with error 100002 before any SDK call, because the union SDK calls
            // below need an Activity. A non-Activity context gets its class name in the message.
            if ( startInfo.getContext() == null ) {
                helper.onError( BranelinSDKError.newBuilder(100002)
                                                .setClientMessage("contextEmpty")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build() );
                return;
            }
            if ( !(startInfo.getContext() instanceof Activity) ) {
                helper.onError( BranelinSDKError.newBuilder(100002)
                                                .setClientMessage("contextNotActivity:" + startInfo.getContext().getClass().getName())
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build() );
                return;
            }

            // The silently flag is only logged here; it does not change how the SDK login is
            // started.
            BranelinSDKEvents.logSDKInfo("SDK_VivoNetLogin", new HashMap<Object, Object>() {{
                put("isSilently", startInfo.isSilently());
            }}, new BranelinSDKModuleInfo("sdk", "vivonetlogin"));

            try {
                // The callback is registered before login is called so the SDK result has a
                // receiver. The task completes only when one of these methods calls helper, not
                // when login returns.
                VivoUnionSDK.registerAccountCallback((Activity) startInfo.getContext(), new VivoAccountCallback() {
                    public void onVivoAccountLogin(String userName, String openId, String authToken) {
                        // Shares the open id with the payment manager through a static field, so
                        // payment code can use it after login.
                        VivoPayManager.openId = openId;

                        VivoNetLoginFinishMessage vivoNetLoginFinishMessage = new VivoNetLoginFinishMessage();
                        // The open id becomes the account id, and the token is what getLoginParams
                        // later sends.
                        vivoNetLoginFinishMessage.setSignedInAccount(new VivoNetAccount(authToken, openId));
                        helper.onFinish(vivoNetLoginFinishMessage);
                    }

                    public void onVivoAccountLogout(int result) {

                    }

                    public void onVivoAccountLoginCancel() {
                        VivoNetLoginFinishMessage vivoNetLoginFinishMessage = new VivoNetLoginFinishMessage();
                        //该实例没有复用，所以默认就是false，cancel默认就是false
                        vivoNetLoginFinishMessage.setCancel(true);
                        helper.onFinish(vivoNetLoginFinishMessage);
                    }
                });

                // 登录结果通过上面注册的回调返回
                VivoUnionSDK.login((Activity) startInfo.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from registering the callback or starting login is reported as
                // error 10040, carrying the exception's message.
                helper.onError( BranelinSDKError.newBuilder(10040)
                                                .setClientMessage( e.getMessage() )
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build() );
            }
        }

        @Override
        public String getTaskName() {
            return "VivoNetLoginTask";
        }
    }

    static class VivoNetLoginStartInfo extends BaseTaskStartInfo {
        boolean silently;

        public VivoNetLoginStartInfo(Context context) {
            this(context, false);
        }

        public VivoNetLoginStartInfo(Context context, boolean silently) {
            super(context);
            this.silently = silently;
        }

        public boolean isSilently() {
            return silently;
        }
    }

    /**
     * Silent and interactive login share this path. A null listener still runs the task, but its
     * result is dropped.
     */
    private void startLoginTask(Activity activity, final boolean silently, final AdditionLoginListener<VivoNetAccount> listener) {

        BaseTask.runTask(VivoNetLoginTask.class, new VivoNetLoginStartInfo(activity, silently), new BaseTask.FinishListner<VivoNetLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<VivoNetLoginFinishMessage> result) {
                if (listener == null) return;

                if (result.isError()) {
                    listener.onFail(result.getErrorResult());
                } else {
                    VivoNetLoginFinishMessage finishResult = result.getFinishResult();
                    if ( finishResult.isCancel() ) {
                        listener.onCancel();
                    }else {
                        listener.onSucceed( result.getFinishResult().getSignedInAccount() );
                    }
                }
            }
        });
    }


    /**
     * Every subclass returns this base class as its tag, so they all share one tag instead of each
     * using its own class.
     */
    public static abstract class VivoNetAccountBaseTask<StartInfo extends BaseTaskStartInfo,FinishMessage> extends SingleTask<StartInfo,FinishMessage> {

        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return VivoNetAccountBaseTask.class;
        }

    }

    BaseAdditionLoginManager.AdditionLoginListener<VivoNetAccount> listener = null;

    @Override
    public void login(Activity activity, AdditionLoginListener<VivoNetAccount> listener) {
        startLoginTask( activity, false, listener );
    }

    /**
     * Calls no SDK method and reports success whenever a listener is given.
     */
    @Override
    public void logout(Activity activity,  AdditionLogoutListener listener) {
        if ( listener != null ) {
            listener.onSucceed();
        }
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<VivoNetAccount> listener) {
        startLoginTask(activity, true, listener);
    }
}
