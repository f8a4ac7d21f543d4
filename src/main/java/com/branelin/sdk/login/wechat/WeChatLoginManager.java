/*
 * Drives WeChat authorization login as a task and turns its outcome into a WeChatAccount for the
 * addition-login listener. WeChatLoginTask finishes at once if the start info given to init
 * already has an authCode. Otherwise it installs loginListener on the singleton, registers
 * activity lifecycle callbacks and calls getPermission, which sends a SendAuth request. The WeChat
 * response arrives through the WeChatLoginCallback methods, which unregister those callbacks and
 * forward to loginListener. State is shared through singleton fields and the static curApp,
 * callbacks and cancel.
 */
package com.branelin.sdk.login.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLoginManager extends BaseAdditionLoginManager<WeChatAccount> implements WeChatLoginCallback {

    private static final WeChatLoginManager manager = new WeChatLoginManager();

    public static WeChatLoginManager getInstance() {
        return manager;
    }


    /**
     * Must run before login, because the task reads startInfo.getAuthCode() and startLoginTask
     * reads its flags, context and puid.
     */
    public static void init(SingleLoginTypeStartInfo info) {
        manager.startInfo = info;
    }

    /**
     * Returns null once the auth request has been sent; otherwise returns the error of the first
     * failing step. The codes are 10053 for a blank app id, a disabled manager or failed
     * registration, 10054 when the WeChat client is missing, and 10055 when sendReq returns false.
     * A null return does not mean login succeeded; the result arrives later through the callback
     * methods.
     */
    private BranelinSDKError getPermission(WeChatLoginStartInfo info) {
        String appId = SubSDKConfigManager.getInstance().getStringConfig("wechat_appid", info.getContext());
        // Saved before validation, so wechatAppid holds the configured value even when this method
        // returns an error.
        wechatAppid = appId;
        // The same error covers a blank app id and enable being false, so setEnable(true) is
        // required even with a valid configuration.
        if (StringUtil.isBlank(appId) || !enable) {
            BranelinSDKError error = BranelinSDKError.newBuilder(10053)
                                                     .setClientMessage( "WeChat appId is null, check configuration" )
                                                     .setErrorDomain("SDKErrorDomainSDKClient").build();
            return error;
        }
        //对接微信登录
        LogUtil.d("正在调起微信登录");

        // A fresh IWXAPI is created on each call and registered with the configured app id before
        // it is used.
        IWXAPI api = WXAPIFactory.createWXAPI(info.getContext(), null, false);
        if (!api.registerApp(appId)) {
            BranelinSDKError error = BranelinSDKError.newBuilder(10053)
                                                     .setClientMessage( "WeChatLoginInitError" )
                                                     .setException( new Exception("register app return false"))
                                                     .setErrorDomain("SDKErrorDomainSDKClient")
                                                     .build();
            return error;
        }
        //检测是否安装微信客户端
        if (!api.isWXAppInstalled()) {
            LogUtil.e("微信客户端没有安装");
            BranelinSDKError error = BranelinSDKError.newBuilder(10054)
                                                     .setClientMessage( "WeChatLoginClientNotInstall" )
                                                     .setException( new Exception("WeChat not install"))
                                                     .setErrorDomain("SDKErrorDomainSDKClient")
                                                     .build();
            return error;
        }
        //发送登录请求
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";//授权用户信息
        req.state = "wechat_sdk_demo_test";
        boolean sendReq = api.sendReq(req);
        //请求login
        LogUtil.d("sendReq:" + sendReq);
        if (sendReq == false) {
            LogUtil.e("客户端启动失败，不支持微信登录");
            BranelinSDKError error = BranelinSDKError.newBuilder(10055)
                                                     .setClientMessage( "WeChatClientLaunchError" )
                                                     .setException( new Exception("sendReq return false"))
                                                     .setErrorDomain("SDKErrorDomainSDKClient")
                                                     .build();
            return error;
        }

        return null;
    }

    /**
     * Defaults to false, so getPermission fails with 10053 until setEnable(true) is called.
     */
    private boolean enable;
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private BaseAdditionLoginManager.AdditionLoginListener<WeChatAccount> loginListener;
    private SingleLoginTypeStartInfo startInfo;


    public static class WeChatLoginTask extends WeChatAccountBaseTask<WeChatLoginStartInfo, WeChatLoginFinishMessage> {

        @Override
        protected void onStart(final WeChatLoginStartInfo info, final CallbackHelper helper) {
            // An Activity is required because its Application receives the lifecycle callbacks
            // below; without one the task fails with 100002.
            if ( info.getContext() == null ) {
                helper.onError( BranelinSDKError.newBuilder(100002)
                                                .setClientMessage("contextEmpty")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build() );
                return;
            }
            if ( !(info.getContext() instanceof Activity) ) {
                helper.onError( BranelinSDKError.newBuilder(100002)
                                                .setClientMessage("contextNotActivity:" + info.getContext().getClass().getName())
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build() );
                return;
            }

            BranelinSDKEvents.logSDKInfo( "SDK_WeChatLogin", new BranelinSDKModuleInfo("sdk", "wechatlogin"));

            // 已有 authCode 时不再调起微信授权
            if (!StringUtil.isBlank(manager.startInfo.getAuthCode()) ) {
                helper.onFinish(new WeChatLoginFinishMessage(null, false));
                return;
            }

            // Replaced on each run. The WeChatLoginCallback methods deliver the response to this
            // listener, and its methods complete the current task through helper.
            manager.loginListener = new AdditionLoginListener<WeChatAccount>() {
                @Override
                public void onSucceed(WeChatAccount result) {
                    LogUtil.i("wechat loginListener success");
                    helper.onFinish(new WeChatLoginFinishMessage(result.getCode(), false));
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    LogUtil.i("wechat loginListener error");
                    helper.onError(error);
                }

                @Override
                public void onCancel() {
                    LogUtil.i("wechat loginListener cancel");
                    helper.onFinish(new WeChatLoginFinishMessage(null, true));
                }
            };

            // The lifecycle callbacks detect a return to the starting Activity with no WeChat
            // response and treat it as a cancel.
            curApp = ((Activity) info.getContext()).getApplication();
            callbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }
                //页面暂停
                @Override
                public void onActivityPaused(Activity activity) {
                    // Any pause clears cancel. The resume check below, delayed 100 ms, finishes as
                    // cancelled only if cancel is still true at that point, so a pause within that
                    // delay prevents it.
                    cancel = false;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    LogUtil.d("WeChatLoginTask---onActivityResumed：" + activity.getLocalClassName());

                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity topAvtivit = (Activity) info.getContext();
                            String className = topAvtivit.getLocalClassName();
                            String defName = activity.getLocalClassName();

                            // Activities are matched by local class name. A different Activity
                            // resuming only sets cancel back to true, without finishing.
                            if( className.equals(defName) ) {
                                if(cancel){
                                    helper.onFinish(new WeChatLoginFinishMessage(null,true));
                                    // Unregistering after the cancel stops later resumes from
                                    // finishing the task a second time.
                                    curApp.unregisterActivityLifecycleCallbacks(callbacks);
                                }
                            }
                            cancel = true;
                        }
                    }, 100);
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };
            //注册应用全局监听
            curApp.registerActivityLifecycleCallbacks(callbacks);

            //调起微信授权
            BranelinSDKError error = manager.getPermission(info);
            if ( error != null ) {

                //注销生命周期监听
                curApp.unregisterActivityLifecycleCallbacks(callbacks);

                helper.onError(error);
            }

        }

        @Override
        public String getTaskName() {
            return "WeChatLoginTask";
        }
    }

    /**
     * Static so the task's lifecycle code and the WeChatLoginCallback methods reach the same
     * Application and callbacks object when unregistering.
     */
    private static Application curApp;
    private static Application.ActivityLifecycleCallbacks callbacks;
    /**
     * Starts true and is set back to true after every resume check. It is volatile so writes from
     * the lifecycle callbacks are visible to the delayed runnable.
     */
    static volatile boolean cancel = true;

    public static abstract class WeChatAccountBaseTask<StartInfo extends BaseTaskStartInfo,FinishMessage> extends SingleTask<StartInfo,FinishMessage> {

        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return WeChatAccountBaseTask.class;
        }

    }

    static class WeChatLoginStartInfo extends BaseTaskStartInfo {
        boolean silently;

        public WeChatLoginStartInfo(Context context, boolean silently) {
            super(context);

            this.silently = silently;
        }

        public boolean isSilently() {
            return silently;
        }
    }

    /**
     * Holds a code with cancel false, a null code with cancel true, or a null code with cancel
     * false when an authCode already exists.
     */
    private static class WeChatLoginFinishMessage {
        private String code;
        private boolean cancel;

        public WeChatLoginFinishMessage(String code, boolean cancel) {
            this.code = code;
            this.cancel = cancel;
        }

        public String getCode() {
            return code;
        }

        public boolean isCancel() {
            return cancel;
        }
    }

    /**
     * On success, builds a fresh WeChatAccount from the task's code plus the flags, authCode and
     * context held in startInfo. The puid of that context becomes the account id.
     */
    private void startLoginTask(Activity activity, final boolean silently, final AdditionLoginListener<WeChatAccount> listener) {
        BaseTask.runTask(WeChatLoginTask.class, new WeChatLoginStartInfo(activity, silently), new BaseTask.FinishListner<WeChatLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<WeChatLoginFinishMessage> result) {
                LogUtil.i("wechat startLoginTask finish");
                if (listener == null) return;

                if (result.isError()) {
                    listener.onFail(result.getErrorResult());
                } else {
                    WeChatLoginFinishMessage finishResult = result.getFinishResult();
                    if ( finishResult.isCancel() ) {
                        listener.onCancel();
                    }else {
                        listener.onSucceed(new WeChatAccount(
                                result.getFinishResult().getCode(),
                                startInfo.isForceLink(),
                                startInfo.isUserVerify(),
                                startInfo.getAuthCode(),
                                Puid.getPuid(startInfo.getContext())));
                    }
                }
            }
        });
    }


    @Override
    public void login(Activity activity, AdditionLoginListener<WeChatAccount> listener) {
        startLoginTask(activity, false, listener);
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<WeChatAccount> listener) {
        startLoginTask(activity, true, listener);
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {
        if ( listener != null ) {
            listener.onSucceed();
        }
    }

    /**
     * The account built here goes to loginListener, whose onSucceed passes only its code on to the
     * task. startLoginTask then builds the final account again from that code.
     */
    @Override
    public void onWeChatLoginAuthSuccess(final String code) {
        LogUtil.i("onWeChatLoginAuthSuccess code:" + code);

        //注销生命周期监听
        curApp.unregisterActivityLifecycleCallbacks(callbacks);

        // Success is forwarded only when both a listener and start info exist.
        if (loginListener != null && startInfo != null ) {
            loginListener.onSucceed(
                    new WeChatAccount(code,
                            startInfo.isForceLink(),
                            startInfo.isUserVerify(),
                            startInfo.getAuthCode(),
                            Puid.getPuid(startInfo.getContext())));
        }
    }

    @Override
    public void onWeChatLoginAuthFailure(String msg) {
        //注销生命周期监听
        curApp.unregisterActivityLifecycleCallbacks(callbacks);

        if (loginListener != null) {
            // WeChat failures are reported as error 10057, with the given message used both as the
            // client message and as the exception text.
            loginListener.onFail( BranelinSDKError.newBuilder(10057)
                                                  .setClientMessage( msg )
                                                  .setException(new Exception(msg))
                                                  .setErrorDomain("SDKErrorDomainSDKClient")
                                                  .build() );
        }
    }

    @Override
    public void onWeChatLoginAuthCancel() {
        //注销生命周期监听
        curApp.unregisterActivityLifecycleCallbacks(callbacks);

        // A cancel inside WeChat becomes a cancelled finish, the same result the lifecycle-based
        // detection produces.
        if (loginListener != null) {
            // 用户取消登录微信
            loginListener.onCancel();
        }
    }


    /**
     * Overwritten by every getPermission call with the configured app id, whether blank or not.
     */
    public String wechatAppid;
}
