/*
 * Coordinates login, account binding, relogin and linked-account lookup for the SDK. A login picks
 * a per-type manager from the delegates map and runs its third-party sign-in inside a task. The
 * resulting account then either goes to user verification or is posted as a JSON request to the
 * account server. A successful server reply becomes a CommonAccount, which updates the shared
 * headers, the stored current account and the last-login preference, then fires the registered
 * login-finished listeners. Binding reuses the same sign-in and posts to the link endpoint. A
 * server state of 5005 triggers a single relogin with the stored relogin token.
 */
package com.branelin.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.AppinitDependentSingleTask;
import com.branelin.sdk.config.GameConfigManager;
import com.branelin.sdk.customer.CSerLoopManager;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.account_login.AccountLoginManager;
import com.branelin.sdk.login.customsvc.CustomSVCLoginManager;
import com.branelin.sdk.login.device.DeviceLoginManager;
import com.branelin.sdk.login.email.EmailLoginManager;
import com.branelin.sdk.login.facebook.FacebookLoginManager;
import com.branelin.sdk.login.google.GoogleLoginManager;
import com.branelin.sdk.login.hms.HmsLoginManager;
import com.branelin.sdk.login.market_group.MarketGroupLoginManager;
import com.branelin.sdk.login.mobile.MobileLoginManager;
import com.branelin.sdk.login.oppoNet.OppoNetLoginManager;
import com.branelin.sdk.login.qooapp.QooAppLoginManager;
import com.branelin.sdk.login.taptap.TapTapNetLoginManager;
import com.branelin.sdk.login.twitter.TwitterLoginManager;
import com.branelin.sdk.login.visitor.VisitorLoginManager;
import com.branelin.sdk.login.vivoNet.VivoNetLoginManager;
import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.LinkAccountInfoRequest;
import com.branelin.sdk.network.routers.LinkAccountRequest;
import com.branelin.sdk.network.routers.LoginAccountRequest;
import com.branelin.sdk.network.routers.UserVerifyRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.qianguo.QianGuoLoginManager;
import com.branelin.sdk.serveState.ServeStateManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance, holding the type-to-manager registry and the
 * login-finished listeners shared by every flow below.
 */
public class CommonLoginManager {
    /**
     * Written only by the deprecated setCurrentAccount. The deprecated getter reads
     * CommonAccountManager instead, so the account the flows use lives there.
     */
    @Deprecated
    private CommonAccount currentAccount = null;

    /**
     * Maps an account type's getName() string to the delegate that supplies its manager. It is
     * filled once in the constructor, and later lookups only read it. Two delegates reporting the
     * same type name would leave only the one registered last.
     */
    private Map<String, LoginDelegate> delegates = new HashMap<>();
    /**
     * Preference file and key under which saveLastLoginType writes the type name that
     * getLastLoginType later parses back into an AccountType.
     */
    private final String lastLoginPrefName = "PrefLastLoginType";
    private final String lastLoginKey = "lastLoginType";
    /**
     * Preference file for the bookkeeping in logRetentionEvents. The three date keys hold target
     * days in yyyyMMdd form, set on first login. The three finish flags stop each retention event
     * from being logged more than once.
     */
    private static final String loginPrefName = "login_pre";
    private static final String keyFirstLoginNextTwoDate = "first_login_next_two_date";
    private static final String keyFirstLoginNextThreeDate = "first_login_next_three_date";
    private static final String keyFirstLoginNextSevenDate = "first_login_next_seven_date";
    private static final String keyFinishTwoRetention = "finish_two_retention";
    private static final String keyFinishThreeRetention = "finish_three_retention";
    private static final String keyFinishSevenRetention = "finish_seven_retention";

    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners while notifyLoginFinished
     * iterates. The loop walks a snapshot, so it cannot throw ConcurrentModificationException, and
     * a listener added mid-loop is not called in that round.
     */
    private List<OnLoginFinishedListener> loginFinishListeners = new CopyOnWriteArrayList<>();

    /**
     * Holder idiom: the instance is created when the nested Instance class is first initialized,
     * which happens on the first call here. JVM class initialization is thread-safe, so no locking
     * is needed.
     */
    public static CommonLoginManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        static CommonLoginManager instance = new CommonLoginManager();
    }

    // registers every delegate declared in AdditionLoginManagerDelegate under its login type name
    private CommonLoginManager() {
        // getDeclaredClasses returns every nested class of AdditionLoginManagerDelegate, so adding
        // a login type only needs a new nested class with a no-argument constructor. A class that
        // cannot be instantiated or cast to LoginDelegate is skipped by the empty catch instead of
        // failing construction of the singleton.
        Class<?>[] delegateClasss = AdditionLoginManagerDelegate.class.getDeclaredClasses();
        if (delegateClasss != null) {
            for (Class<?> aClass : delegateClasss) {
                try {
                    LoginDelegate delegate = (LoginDelegate) aClass.newInstance();
                    delegates.put(delegate.getLoginType().getName(), delegate);
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Returns null when no delegate is registered for the type; the login and bind callers turn
     * that into error 100003. loginType must not be null, because its getName() is the lookup key.
     */
    private BaseAdditionLoginManager findLoginManager(BaseAdditionAccount.AccountType loginType) {
        LoginDelegate delegate = delegates.get(loginType.getName());
        if (delegate == null) {
            return null;
        }
        // getInstance is asked on every lookup rather than cached at registration, so whatever the
        // manager's own getInstance returns at that moment is used.
        return delegate.getInstance();
    }

    /**
     * Each nested class pairs one account type with its manager's getInstance. The constructor
     * discovers them by reflection, so nothing else refers to them by name.
     */
    static class AdditionLoginManagerDelegate {
        static class MobileLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return MobileLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_MOBILE;
            }
        }

        static class TapTapLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return TapTapNetLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_TAPTAP;
            }
        }

        static class EmailLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return EmailLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_EMAIL;
            }
        }

        static class VisitorLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return VisitorLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VISITOR;
            }
        }

        static class FacebookLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return FacebookLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_FACEBOOK;
            }
        }

        static class TwitterLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return TwitterLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_TWITTER;
            }
        }

        static class CustomSVCLoginDelegate implements LoginDelegate {

            @Override
            public BaseAdditionLoginManager getInstance() {
                return CustomSVCLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_CUSTOM_SVC;
            }
        }

        static class HMSLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return HmsLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_HMS;
            }
        }

        static class QianGuoLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return QianGuoLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_QIANGUO;
            }
        }

        static class WeChatLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return WeChatLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT;
            }
        }

        static class DeviceLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return DeviceLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE;
            }
        }

        static class VivoNetDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return VivoNetLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VIVO_NET;
            }
        }

        static class OppoNetDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return OppoNetLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_OPPO_NET;
            }
        }

        static class GoogleLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return GoogleLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_GOOGLE;
            }
        }

        static class AccountLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return AccountLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_ACCOUNT;
            }
        }

        static class QooAppLoginDelegate implements LoginDelegate {

            @Override
            public BaseAdditionLoginManager getInstance() {
                return QooAppLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_QOOAPP;
            }
        }

        static class MarketGroupLoginDelegate implements LoginDelegate {

            @Override
            public BaseAdditionLoginManager getInstance() {
                return MarketGroupLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_MARKET_GROUP;
            }
        }
    }

    /**
     * Contract for the reflective registry: getLoginType supplies the map key, and getInstance
     * supplies the manager each time a login, bind or logout looks the type up.
     */
    interface LoginDelegate {
        BaseAdditionLoginManager getInstance();

        BaseAdditionAccount.AccountType getLoginType();
    }

    /**
     * Listeners stay registered until removed. loginFinished fires after a non-customer-service
     * server login succeeds and after a bind succeeds.
     */
    public void addLoginFinishListener(OnLoginFinishedListener listener) {
        loginFinishListeners.add(listener);
    }

    public void removeLoginFinishListener(OnLoginFinishedListener listener) {
        loginFinishListeners.remove(listener);
    }

    /**
     * Delegates with isCustomService false, so the ordinary login task is chosen and the SDK-init
     * wait applies.
     */
    public void loginAdditionAccount(Activity activity, final BaseAdditionAccount.AccountType accountType,
                                     final boolean createAccount, String activeCode,
                                     LoginListener loginListener) {
        loginAdditionAccount(activity, accountType, createAccount, activeCode, false, loginListener);
    }

    public void loginAdditionAccount(Activity activity, final BaseAdditionAccount.AccountType accountType,
                                     final boolean createAccount, String activeCode, boolean isCustomService,
                                     final LoginListener loginListener) {
        // Retention bookkeeping runs on every call before the init check, so a login attempt is
        // counted even if it later fails or times out waiting for init.
        logRetentionEvents(activity);

        // Both task classes end in loginWithManager. LoginCustomServiceTask differs only in
        // starting from the app-init hook of its base class.
        Class<? extends BaseTask> task = LoginAdditionAccountTask.class;
        if (isCustomService) {
            task = LoginCustomServiceTask.class;
        }


        // A customer-service login never waits here, because sdkInitReady starts true whenever
        // isCustomService is set.
        boolean sdkInitReady = isCustomService || BranelinSDKCore.getInstance().isHasInit();
        if (sdkInitReady) {
            runLoginTask(task, activity, accountType, createAccount, activeCode, loginListener);
        } else { //sdk not finished init, wait
            int initWaitMillis = 0;
            // Off the main thread the caller blocks and polls. Each pass sleeps 100 ms, adds 100,
            // and breaks at 5000 before rechecking. Trace: after the 49th sleep the counter is
            // 4900 and init is checked; after the 50th sleep it reaches 5000 and the loop breaks.
            // That is about five seconds with 49 rechecks.
            if (!ThreadUtil.isOnMainThread()) {
                Class<? extends BaseTask> finalTask = task;
                while (!sdkInitReady) {
                    SystemClock.sleep(100);
                    initWaitMillis += 100;
                    if (initWaitMillis >= 5000) {
                        break;
                    }
                    sdkInitReady = BranelinSDKCore.getInstance().isHasInit();
                }
                // sdkInitReady holds the result of the last recheck, so init that finished on the
                // 49th check still runs the task.
                if (sdkInitReady) {
                    runLoginTask(finalTask, activity, accountType, createAccount, activeCode, loginListener);
                } else {
                    notifySdkNotInit(loginListener);
                }
            } else {
                // On the main thread, blocking would stall the UI, so the wait becomes a runnable
                // posted with a 100 ms delay. It reposts itself (this), so its own initWaitMillis
                // field keeps counting across runs.
                Class<? extends BaseTask> finalTask1 = task;
                ThreadUtil.runOnMainThread(new Runnable() {
                    private int initWaitMillis = 0;

                    @Override
                    public void run() {
                        boolean sdkInitReady = BranelinSDKCore.getInstance().isHasInit();
                        if (sdkInitReady) {
                            runLoginTask(finalTask1, activity, accountType, createAccount, activeCode, loginListener);
                        } else {
                            // Trace: runs happen at roughly 100, 200, 300 ms and so on. The
                            // counter reaches 5000 on the 50th failed check, which reports SDK not
                            // init instead of reposting.
                            initWaitMillis += 100;
                            if (initWaitMillis < 5000) {
                                ThreadUtil.runOnMainThread(this, 100);
                            } else {
                                notifySdkNotInit(loginListener);
                            }
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Shared step of both login tasks. It runs the type's third-party sign-in, then routes the
     * returned account either to verifyUser or to loginSdkServer with relogin allowed. Cancel and
     * failure from the manager pass straight through to loginListener.
     */
    private void loginWithManager(final Activity activity, final BaseAdditionAccount.AccountType accountType, final boolean createAccount, String activeCode, final LoginListener loginListener) {
        BranelinSDKEvents.logSDKInfo("SDK_loginAdditionAccount", new HashMap() {{
            put("accountType", accountType == null ? "empty" : accountType.getName());
        }}, new BranelinSDKModuleInfo("sdk", "login"));

        // A null manager means no delegate matched the type. With a null listener, that case ends
        // with nothing reported.
        BaseAdditionLoginManager loginManager = getInstance().findLoginManager(accountType);
        if (loginManager == null) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError.newBuilder(100003)
                        .setClientMessage("BaseAdditionLoginManager not found for " + accountType)
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
        } else {
            loginManager.login(activity, new BaseAdditionLoginManager.AdditionLoginListener() {
                @Override
                public void onSucceed(BaseAdditionAccount account) {//has got thirdPart token, but has not login suc
                    // A null account returns here without calling loginListener.
                    if (account == null) {
                        return;
                    }
                    LogUtil.e("testLog CmdLogin onSucceed:" + account.getAccountId());
                    // isUserVerify selects the verify endpoint. That path builds its result from
                    // the verify reply and does not reach loginSdkServer, so session headers and
                    // the stored current account are not updated there.
                    if (account.isUserVerify()) {
                        verifyUser(activity, account, loginListener);
                    } else {
                        loginSdkServer(activity, account, createAccount, activeCode, loginListener, true);
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.e("testLog loginAdditionAccount onCancel");
                    if (loginListener != null) {
                        loginListener.onCancel();
                    }
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    LogUtil.e("testLog loginAdditionAccount onFail:" + error.toString());
                    if (loginListener != null) {
                        loginListener.onFail(error);
                    }
                }
            });
        }
    }

    /**
     * Builds client error 10022, logs it as an SDK error event, then reports it through
     * loginListener.onFail and the log.
     */
    private void notifySdkNotInit(final LoginListener loginListener) {
        final BranelinSDKError error = BranelinSDKError.newBuilder(10022)
                .setClientMessage("SDK not init")
                .setErrorDomain("SDKErrorDomainSDKClient").build();

        BranelinSDKEvents.logSDKError("SDK_loginAdditionAccountFail", new HashMap() {{
            put("error", error);
        }}, error, new BranelinSDKModuleInfo("sdk", "login"));

        loginListener.onFail(error);
        LogUtil.e("SDK not init with login");
    }

    /**
     * Runs the task with a LoginAdditionAccountStartInfo built from the call's arguments, then
     * turns the TaskResult back into LoginListener calls. With a null listener the result is
     * dropped, including the analytics events below.
     */
    private void runLoginTask(Class<? extends BaseTask> task, Activity activity, final BaseAdditionAccount.AccountType accountType,
                              final boolean createAccount, String activeCode, final LoginListener loginListener) {
        BaseTask.runTask(task, new LoginAdditionAccountStartInfo(activity, accountType, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                if (loginListener == null) {
                    return;
                }
                // isFinish means the task completed with an account. Otherwise getErrorResult
                // holds the error the task reported.
                if (result.isFinish()) {
                    final CommonAccount finishResult = result.getFinishResult();
                    BranelinSDKEvents.logSDKInfo("SDK_loginAdditionAccountSucceed", new HashMap() {{
                        if (finishResult != null) {
                            put("accountId", finishResult.getGameAccountId());
                        }
                    }}, new BranelinSDKModuleInfo("sdk", "login"));

                    loginListener.onSucceed(result.getFinishResult());
                } else {

                    BranelinSDKEvents.logSDKError("SDK_loginAdditionAccountFail", new HashMap() {{
                        put("error", result.getErrorResult());
                    }}, result.getErrorResult(), new BranelinSDKModuleInfo("sdk", "login"));

                    // Client code 100001 is what both login tasks build from onCancel. A user
                    // cancel therefore travels through the task as an error and is turned back
                    // into onCancel here; every other error goes to onFail.
                    if (result.getErrorResult().getClientCode() == 100001) {
                        loginListener.onCancel();
                    } else {
                        loginListener.onFail(result.getErrorResult());
                    }
                }
            }
        });
    }

    /**
     * Signs out through the manager registered for the current token's account type. There are
     * three outcomes: a found manager handles the logout, a token without a manager counts as
     * success, and no token at all calls onFail with a null error.
     */
    public void logout(Activity activity, BaseAdditionLoginManager.AdditionLogoutListener logoutListener) {
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        BaseAdditionLoginManager manager = token == null ? null : getInstance().findLoginManager(BaseAdditionAccount.AccountType.parse(token.getAccount_type()));
        if (manager != null) {
            manager.logout(activity, logoutListener);
        } else if (token != null) {
            // No manager to sign out of: the email and mobile ones exist only after a login in
            // this process, and some types have none.
            logoutListener.onSucceed();
        } else {
            logoutListener.onFail(null);
        }
    }

    /**
     * Posts the sign-in credentials to the account server and turns the reply into the logged-in
     * CommonAccount. allowRelogin is true for ordinary logins and false for the request sent by
     * startReloginFlow, which limits the 5005 relogin to one extra round.
     */
    private void loginSdkServer(final Context context, final BaseAdditionAccount additionAccount, final boolean createAccount, String activeCode,
                                final LoginListener loginListener,
                                final boolean allowRelogin) {

        // A null account and an unknown account type are rejected before any request is built,
        // with client codes 100005 and 100007 respectively.
        if (additionAccount == null) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError.newBuilder(100005).setClientMessage("SdkLoginInfoEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }

        BranelinSDKEvents.logSDKInfo("SDK_loginSdkServer", new HashMap() {{
            put("accountype", additionAccount.getAccountType().getName());
            put("accountid", additionAccount.getAccountId());
        }}, new BranelinSDKModuleInfo("sdk", "login"));

        if (BaseAdditionAccount.AccountType.ACCOUNT_TYPE_UNKNOW.equals(additionAccount.getAccountType())) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError.newBuilder(100007).setClientMessage("cannotLoginWithUnknowAccuntType")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }

        //request params
        JSONObject commonRequestMap = new JSONObject();

        // Request shape: {link_account:{type, id, auth:{method, params}, active_code}, timestamp,
        // create_account}. id is left out when null, and active_code is left out when blank.
        JSONObject linkAccountMap = new JSONObject();
        JSONObject authMap = new JSONObject();
        try {
            authMap.put("method", additionAccount.getAuthorizeType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // authCode is put into the very object getLoginParams returned, and that object becomes
        // auth.params. A blank authCode leaves the params as the account supplied them.
        JSONObject loginParams = additionAccount.getLoginParams();
        if (!StringUtil.isBlank(additionAccount.getAuthCode())) {
            try {
                loginParams.put("authCode", additionAccount.getAuthCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            authMap.put("params", loginParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            linkAccountMap.put("type", additionAccount.getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (additionAccount.getAccountId() != null) {
            try {
                linkAccountMap.put("id", additionAccount.getAccountId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            linkAccountMap.put("auth", authMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!StringUtil.isBlank(activeCode)) {
            try {
                linkAccountMap.put("active_code", activeCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            commonRequestMap.put("link_account", linkAccountMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Timestamp is in whole seconds: integer division drops the milliseconds, so 12,345 ms
            // becomes 12.
            commonRequestMap.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // create_account is sent as the number 1 or 0, not as a JSON boolean.
            commonRequestMap.put("create_account", createAccount ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Runs on the finished map just before it is serialized with toString, so a field added
        // after this call would not be seen by it.
        WebUtil.encryptSHA256(commonRequestMap);

        LogUtil.e("testLogloginSdkAccount jsonRequestObject built");
        LoginAccountRequest accountRequest = SdkUrlManager.getAccountRetrofit().create(LoginAccountRequest.class);
        // Headers are read from HeaderManager at call time, so they include anything an earlier
        // login or linkAccountInfo call put there.
        Call<SDKServerResponse> call = accountRequest.loginAccount(HeaderManager.getInstance().getHeadersMap(), commonRequestMap.toString());
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                LogUtil.e("testLogloginAccount onFailure");
                t.printStackTrace();
                if (loginListener != null) {
                    loginListener.onFail(BranelinSDKError.newBuilder(100010).setClientMessage("SDKLoginError:" + t)
                            .setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                LogUtil.e("testLogloginAccount onResponse 0");
                if (response.isSuccessful()) {
                    LogUtil.e("testLogloginAccount onResponse：" + response.body().toString());
                    // Success state. A data payload that CommonAccount cannot parse fails with
                    // server-domain code 100011.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        CommonAccount finalCommonAccount = CommonAccount.parseLoginServiceInfo(response.body().getData());
                        if (finalCommonAccount == null) {
                            loginListener.onFail(BranelinSDKError.newBuilder(100011)
                                    .setClientMessage("LoginSDKParseServiceInfoError").setDomainCode(0)
                                    .setDomainMessage("LoginSDKParseServiceInfoError")
                                    .setErrorDomain("SDKErrorDomainSDKServer").build());
                        } else {
                            // The session token and game account id enter the shared headers
                            // first, so requests started by the steps below or by the listener
                            // already carry them.
                            HeaderManager.getInstance().putHeader("session-token", finalCommonAccount.getSessionToken());
                            HeaderManager.getInstance().putHeader("game-account-id", finalCommonAccount.getGameAccountId());

                            // A customer-service login updates only the headers and the
                            // customer-service side. It does not replace the current account, the
                            // last login type or the analytics saveId, and it does not notify
                            // login-finished listeners or start the loops.
                            if (!BaseAdditionAccount.AccountType.ACCOUNT_TYPE_CUSTOM_SVC.getName().equals(additionAccount.getAccountType().getName())) {
                                CommonAccountManager.getInstance(context).setCurrentAccount(finalCommonAccount, true);

                                CommonLoginManager.getInstance().saveLastLoginType(context, additionAccount.getAccountType());

                                ModuleAnalysis.setGlobalParams(new HashMap<String, String>() {{
                                    put("saveId", finalCommonAccount.getGameAccountId());
                                }});
                                BranelinSDKEvents.logCustomEvent("login", null);
                                BranelinSDKPaymentManager.getInstance().resetLoopTime();
                                // Login-finished listeners run before the caller's onSucceed
                                // below. The serve-state loop starts after both the stored account
                                // and the headers are set.
                                getInstance().notifyLoginFinished();
                                ServeStateManager.getInstance(context).startLoop();
                            }
                            if (loginListener != null) {
                                loginListener.onSucceed(finalCommonAccount);
                            }
                            BranelinSDKCustomerManager.setCommonAccount(finalCommonAccount);
                            CSerLoopManager.getInstance().starListen();


                        }

                    } else if (response.body().getState() == null) {
                        if (loginListener != null) {
                            loginListener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("LoginSDKStateEmpty")
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }
                    } else if (allowRelogin && response.body().getState().getCode() == 5005) {
                        getInstance().startReloginFlow(context, additionAccount.getAccountType()
                                , additionAccount.getAccountId(), new LoginListener() {
                                    @Override
                                    public void onCancel() {
                                        if (loginListener != null) {
                                            loginListener.onCancel();
                                        }
                                    }

                                    @Override
                                    public void onFail(BranelinSDKError error) {
                                        if (loginListener != null) {
                                            loginListener.onFail(error);
                                        }
                                    }

                                    @Override
                                    public void onSucceed(CommonAccount commonAccount) {
                                        if (loginListener != null) {
                                            loginListener.onSucceed(commonAccount);
                                        }
                                    }
                                });
                    } else {
                        if (loginListener != null) {
                            loginListener.onFail(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("LoginSDKCodeError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer").build());
                        }
                    }

                } else {
                    // A non-2xx HTTP reply reports 100009 with the HTTP status as domain code and
                    // the error body as domain message. The fixed text loginHttpCodeError is used
                    // when no body string could be read.
                    if (loginListener != null) {
                        String errorStr = null;
                        try {
                            errorStr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (errorStr == null) {
                            errorStr = "loginHttpCodeError";
                        }
                        loginListener.onFail(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("LoginHttpCodeError")
                                .setDomainCode(response.code())
                                .setDomainMessage(errorStr)
                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 0;
            }
        }, 0);


    }


    /**
     * Adapts the LoginListener callbacks of loginWithManager to the task's CallbackHelper. Success
     * finishes with the account, failure passes the error through, and cancel becomes error
     * 100001, which runLoginTask maps back to onCancel.
     */
    public static class LoginAdditionAccountTask extends SingleTask<LoginAdditionAccountStartInfo, CommonAccount> {

        @Override
        protected void onStart(LoginAdditionAccountStartInfo startInfo, final BaseTask<LoginAdditionAccountStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
            getInstance().loginWithManager((Activity) startInfo.getContext(), startInfo.getAdditionAccountType(), startInfo.isCreateAccount(), startInfo.getActiveCode(), new LoginListener() {
                @Override
                public void onSucceed(CommonAccount additionAccount) {
                    callbackHelper.onFinish(additionAccount);
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    callbackHelper.onError(error);
                }

                @Override
                public void onCancel() {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled")
                            .setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            });
        }

        @Override
        public String getTaskName() {
            return "LoginAdditionAccountTask";
        }

    }

    /**
     * Same adaptation as LoginAdditionAccountTask, but started from onAppinitFinish of
     * AppinitDependentSingleTask. loginAdditionAccount picks this task when isCustomService is
     * true and then skips its own SDK-init wait.
     */
    public static class LoginCustomServiceTask extends AppinitDependentSingleTask<LoginAdditionAccountStartInfo, CommonAccount> {

        @Override
        protected void onAppinitFinish(LoginAdditionAccountStartInfo startInfo, final BaseTask<LoginAdditionAccountStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
            getInstance().loginWithManager((Activity) startInfo.getContext(), startInfo.getAdditionAccountType(),
                    startInfo.isCreateAccount(), startInfo.getActiveCode(), new LoginListener() {
                        @Override
                        public void onSucceed(CommonAccount additionAccount) {
                            callbackHelper.onFinish(additionAccount);
                        }

                        @Override
                        public void onFail(BranelinSDKError error) {
                            callbackHelper.onError(error);
                        }

                        @Override
                        public void onCancel() {
                            callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }
                    });
        }

        @Override
        public String getTaskName() {
            return "LoginAdditionAccountTask";
        }

        @Override
        protected boolean onAppinitError(LoginAdditionAccountStartInfo startInfo, BranelinSDKError error) {
            return false;
        }
    }

    /**
     * Carries the login arguments into the task. The constructor accepts only an Activity, and
     * both tasks cast getContext() back to Activity before calling loginWithManager.
     */
    static class LoginAdditionAccountStartInfo extends BaseTaskStartInfo {

        private BaseAdditionAccount.AccountType accountType;
        private boolean createAccount;
        private String activeCode;

        LoginAdditionAccountStartInfo(Activity context, BaseAdditionAccount.AccountType accountType, boolean createAccount, String activeCode) {
            super(context);
            this.accountType = accountType;
            this.createAccount = createAccount;
            this.activeCode = activeCode;
        }

        BaseAdditionAccount.AccountType getAdditionAccountType() {
            return accountType;
        }

        String getActiveCode() {
            return activeCode;
        }

        boolean isCreateAccount() {
            return createAccount;
        }

    }

    /**
     * Links another third-party account to the logged-in game account. Checks run in this order: a
     * manager must exist, an already-linked type succeeds at once with no request, and there must
     * be a current account. Only then does the third-party sign-in run, with its account passed to
     * bindAccountToServer.
     */
    public void bindAdditionAccount(final Activity activity, final BaseAdditionAccount.AccountType accountType, final BindAccountListener bindListener) {

        BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccount", new HashMap() {{
            put("bindAccountType", accountType == null ? "empty" : accountType.getName());
        }}, new BranelinSDKModuleInfo("sdk", "login"));


        // Wrapper around bindListener that logs each outcome. Every path below, including the
        // early returns, reports through it, so bindListener may be null.
        final BindAccountListener listener = new BindAccountListener() {
            @Override
            public void onSucceed() {

                // Runs on every bind success, including the already-linked shortcut, and removes
                // the login_visitor_uuid preference.
                PreferencesUtil.removeKey(activity,"login_visitor_uuid");

                BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountSucceed", new HashMap() {{
                    put("bindAccountType", accountType == null ? "empty" : accountType.getName());
                }}, new BranelinSDKModuleInfo("sdk", "login"));

                if (bindListener != null) {
                    bindListener.onSucceed();
                }
            }

            @Override
            public void onFail(final BranelinSDKError error) {

                BranelinSDKEvents.logSDKError("SDK_bindAdditionAccountFail", new HashMap() {{
                    put("error", error.toString());
                }}, error, new BranelinSDKModuleInfo("sdk", "login"));
                if (bindListener != null) {
                    bindListener.onFail(error);
                }
            }

            @Override
            public void onCancel() {

                BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountCancel", new BranelinSDKModuleInfo("sdk", "login"));

                if (bindListener != null) {
                    bindListener.onCancel();
                }
            }
        };
        BaseAdditionLoginManager othLoginManager = getInstance().findLoginManager(accountType);
        if (othLoginManager == null) {
            listener.onFail(BranelinSDKError.newBuilder(100003).setClientMessage("BaseAdditionLoginManager not found for " + accountType)
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        // Current account comes from CommonAccountManager, the same store that loginSdkServer and
        // bindAccountToServer write to on success.
        CommonAccount loginedAccount = CommonAccountManager.getInstance(activity).getCurrentAccount();
        //如果已经绑定，直接回调绑定结果
        if (loginedAccount != null && loginedAccount.containsLinkAccountType(accountType)) {
            listener.onSucceed();
            return;
        }
        if (loginedAccount == null) {
            listener.onFail(BranelinSDKError.newBuilder(100004).setClientMessage("had not Login")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        // A null account from the sign-in still goes to bindAccountToServer, which reports client
        // code 100007 for it.
        othLoginManager.login(activity, new BaseAdditionLoginManager.AdditionLoginListener() {
            @Override
            public void onSucceed(BaseAdditionAccount additionAccount) {
                if (additionAccount != null) {
                    LogUtil.e("testLog bind onSucceed:" + additionAccount.getAccountId());
                }
                bindAccountToServer(additionAccount, listener, activity);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                listener.onFail(error);
            }
        });
    }


    /**
     * Posts the link request for the freshly signed-in account. On success, it refreshes the
     * stored current account's link list from the server reply and saves it.
     */
    private void bindAccountToServer(final BaseAdditionAccount additionAccount, final BindAccountListener listener, final Context context) {

        BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountAtSdkServer", new HashMap() {{
            if (additionAccount != null) {
                put("additonAccountType", additionAccount.getAccountType());
                put("additonAccountId", additionAccount.getAccountId());
            }
        }}, new BranelinSDKModuleInfo("sdk", "login"));


        if (additionAccount == null) {
            if (listener != null) {
                listener.onFail(BranelinSDKError.newBuilder(100007).setClientMessage("BindError AdditionAccountEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        // Request shape: {linked_account:{type, id, auth:{method, params}}, timestamp}. Unlike the
        // login request, the key is linked_account, id is put even when null, and there is no
        // create_account or active_code. Params gain force=1 when isForceLink is true.
        JSONObject commonRequestMap = new JSONObject();
        JSONObject linkAccountMap = new JSONObject();
        JSONObject authMap = new JSONObject();
        try {
            authMap.put("method", additionAccount.getAuthorizeType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject loginParams = additionAccount.getLoginParams();

        if (additionAccount.isForceLink()) {
            try {
                loginParams.put("force", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!StringUtil.isBlank(additionAccount.getAuthCode())) {
            try {
                loginParams.put("authCode", additionAccount.getAuthCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            authMap.put("params",loginParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            linkAccountMap.put("type", additionAccount.getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            linkAccountMap.put("id", additionAccount.getAccountId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            linkAccountMap.put("auth", authMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            commonRequestMap.put("linked_account", linkAccountMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            commonRequestMap.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebUtil.encryptSHA256(commonRequestMap);

        LogUtil.e("testLogBindSdkAccount jsonRequestObject built");
        LinkAccountRequest accountRequest = SdkUrlManager.getAccountRetrofit().create(LinkAccountRequest.class);
        Call<SDKServerResponse> call = accountRequest.linkAccount(HeaderManager.getInstance().getHeadersMap(), commonRequestMap.toString());
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                LogUtil.e("testLogloginAccount onFailure");
                t.printStackTrace();
                if (listener != null) {
                    listener.onFail(BranelinSDKError.newBuilder(100010).setClientMessage("BindError SDKLoginError:" + t).setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    LogUtil.e("testLogbindAccount onResponse：" + response.body().toString());
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        // A success state whose message is exactly "linked before" is reported as
                        // failure 100006, and the callback ends there when a listener is present.
                        if ("linked before".equals(response.body().getState().getMsg())) {
                            if (listener != null) {
                                listener.onFail(BranelinSDKError.newBuilder(100006)
                                        .setClientMessage("has link before").setDomainCode(0).setDomainMessage("has link before").setErrorDomain("SDKErrorDomainSDKServer").build());
                                return;
                            }
                        }
                        // The local link list is rebuilt from the reply's linkAccounts array
                        // (camelCase here, unlike link_accounts in linkAccountInfo). It is cleared
                        // first, then one LinkAccountInfo is added per array entry, so links
                        // absent from the reply disappear locally.
                        final CommonAccount commonAccount = CommonAccountManager.getInstance(context).getCurrentAccount();
                        try {
                            String data = response.body().getData();
                            LogUtil.i("linkAccountInfo data:" + data);
                            List<BranelinSDKThirdPartyAccount> accountInfos = new ArrayList<>();
                            JSONObject jsonRequestObject = new JSONObject(data);
                            if (jsonRequestObject.has("linkAccounts")) {
                                JSONArray linkAccountsArray = jsonRequestObject.getJSONArray("linkAccounts");
                                LogUtil.i("linkAccountInfo commonAccount before:" + commonAccount);
                                if (commonAccount != null) {//clear local linkAccounts, for new will come with new server linkAccount data
                                    commonAccount.linkAccountInfos.clear();
                                }
                                for (int i = 0; i < linkAccountsArray.length(); i++) {
                                    JSONObject linkAccountObj = linkAccountsArray.getJSONObject(i);
                                    // optString returns an empty string for a missing key, so
                                    // entries without type, id or params yield empty strings, not
                                    // null.
                                    String accountTypeStr = linkAccountObj.optString("type");
                                    String accountId = linkAccountObj.optString("id");

                                    String nickname = "";
                                    String avatar = "";
                                    String email = "";

                                    if (linkAccountObj.has("params")) {
                                        JSONObject paramsObj = linkAccountObj.getJSONObject("params");
                                        nickname = paramsObj.optString("nickname");
                                        avatar = paramsObj.optString("avatar");
                                        email = paramsObj.optString("email");
                                    }
                                    BranelinSDKThirdPartyAccount accountInfo = new BranelinSDKThirdPartyAccount.Builder()
                                            .setType(BranelinSDKAccountType.parse(accountTypeStr))
                                            .setId(accountId)
                                            .setAvatar(avatar)
                                            .setNickname(nickname)
                                            .setEmail(email)
                                            .build();
                                    accountInfos.add(accountInfo);

                                    if (commonAccount != null) {
                                        commonAccount.linkAccountInfos.add(new CommonAccount.LinkAccountInfo(accountId, accountTypeStr, nickname, avatar, email));
                                    }
                                }
                                LogUtil.i("linkAccountInfo commonAccount after:" + commonAccount);
                            }
                        } catch (Exception e) {
                            if (commonAccount != null) {
                                commonAccount.addLinkAccountInfo(additionAccount);
                            }
                        }
                        // Saved even when the reply had no linkAccounts key, in which case the
                        // stored link list is unchanged.
                        CommonAccountManager.getInstance(context).setCurrentAccount(commonAccount, true);

                        BranelinSDKEvents.logSDKInfo("game_account_link_client", new HashMap() {{
                            put("account_type", additionAccount.getAccountType().toString());
                            put("game_account_id", additionAccount.getAccountId());
                        }}, new BranelinSDKModuleInfo("sdk", "login"));
                        if (listener != null) {
                            listener.onSucceed();
                        }

                        // Login-finished listeners are notified after a bind as well, after the
                        // caller's onSucceed has run.
                        CommonLoginManager.getInstance().notifyLoginFinished();

                    } else {
                        // A non-success state reports 100008. It is client-domain when the state
                        // is null, and server-domain with the server's code and message otherwise.
                        if (listener != null) {
                            if (response.body().getState() == null) {
                                listener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("BindError BindSDKStateEmpty")
                                        .setErrorDomain("SDKErrorDomainSDKClient").build());
                            } else {
                                listener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("BindError BindSDKCodeError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }
                } else {
                    // A non-2xx reply reports 100009 with the HTTP status and the error body, or
                    // the fixed text loginHttpCodeError when no body string could be read.
                    if (listener != null) {
                        String errorStr = null;
                        try {
                            errorStr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (errorStr == null) {
                            errorStr = "loginHttpCodeError";
                        }
                        listener.onFail(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("BindError BindHttpCodeError")
                                .setDomainCode(response.code())
                                .setDomainMessage(errorStr)
                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 5000;
            }
        }, 0);

    }

    /**
     * Called only from the success path of loginSdkServer for non-customer-service types. Any
     * throwable while writing is swallowed, leaving the previously stored name in place.
     */
    private void saveLastLoginType(Context context, BaseAdditionAccount.AccountType accountType) {
        try {
            PreferencesUtil.putString(context, lastLoginPrefName, lastLoginKey, accountType.getName());
        } catch (Throwable ignore) {
        }
    }

    /**
     * Returns null when context is null, nothing is stored, or the stored name is blank; otherwise
     * it returns AccountType.parse of the saved name. Each call also logs an analytics event
     * carrying that name or the text notFound.
     */
    public BaseAdditionAccount.AccountType getLastLoginType(Context context) {
        BaseAdditionAccount.AccountType accountType = null;
        if (context != null) {
            String nameString = PreferencesUtil.getString(context, lastLoginPrefName, lastLoginKey, null);
            if (!StringUtil.isBlank(nameString)) {
                accountType = BaseAdditionAccount.AccountType.parse(nameString);
            }
        }
        final BaseAdditionAccount.AccountType finalAccountType = accountType;
        Map parms = new HashMap();
        if (finalAccountType != null) {
            parms.put("lastAccountType", finalAccountType.getName());
        } else {
            parms.put("lastAccountType", "notFound");
        }

        BranelinSDKEvents.logSDKInfo("SDK_getLastLoginType", parms, new BranelinSDKModuleInfo("sdk", "login"));

        return accountType;
    }

    /**
     * Calls each listener in turn on the calling thread. A listener that throws stops the ones
     * after it, since nothing here catches.
     */
    private void notifyLoginFinished() {
        if (!loginFinishListeners.isEmpty()) {
            for (OnLoginFinishedListener listener : loginFinishListeners) {
                listener.loginFinished();
            }
        }
    }

    /**
     * Stores only into the deprecated field, which the deprecated getter below does not read.
     */
    @Deprecated
    public void setCurrentAccount(CommonAccount commonAccount) {
        this.currentAccount = commonAccount;
    }

    /**
     * Reads the account from CommonAccountManager, passing a null context.
     */
    @Deprecated
    public CommonAccount getCurrentAccount() {
        return CommonAccountManager.getInstance(null).getCurrentAccount();
    }



    /**
     * Result callback for the login flows. Cancel is reported apart from failure, and success
     * carries the CommonAccount built from the server or verify reply.
     */
    public interface LoginListener {
        void onSucceed(CommonAccount additionAccount);

        void onFail(BranelinSDKError error);

        void onCancel();
    }

    /**
     * Result callback for bindAdditionAccount. Success carries no account; the refreshed account
     * is stored in CommonAccountManager instead.
     */
    public interface BindAccountListener {
        void onSucceed();

        void onFail(BranelinSDKError error);

        void onCancel();
    }

    /**
     * Fired by notifyLoginFinished after a non-customer-service login or a bind succeeds at the
     * server.
     */
    public interface OnLoginFinishedListener {
        void loginFinished();
    }

    /**
     * Uses the device id as both account id and token, with an empty params object and no
     * nickname.
     */
    static class DeviceAccount extends BaseAdditionAccount<String> {
        String deviceId;

        public DeviceAccount(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public String getAccountId() {
            return deviceId;
        }

        @Override
        public BaseAdditionAccount.AccountType getAccountType() {
            return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE;
        }

        @Override
        public JSONObject getLoginParams() {
            return new JSONObject();
        }

        @Override
        public String getAccountToken() {
            return deviceId;
        }

        @Override
        public String getNickName() {
            return null;
        }
    }

    /**
     * Tracks login retention on this device. The first call stores three target days. Later calls
     * log a one-time event when today's date string equals a target that has not yet been logged.
     */
    private void logRetentionEvents(Context context) {
        String date2 = PreferencesUtil.getString(context, loginPrefName, keyFirstLoginNextTwoDate, null);
        String date3 = PreferencesUtil.getString(context, loginPrefName, keyFirstLoginNextThreeDate, null);
        String date7 = PreferencesUtil.getString(context, loginPrefName, keyFirstLoginNextSevenDate, null);
        // yyyyMMdd strings compare whole days, so any login on the target day matches. A target
        // day with no login is never logged afterwards, because the check is exact equality.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String current = sdf.format(date);
        // If any of the three stored dates is missing, all three are rewritten from today and
        // nothing is logged on this call.
        if (StringUtil.isBlank(date2) || StringUtil.isBlank(date3) || StringUtil.isBlank(date7)) {
            //first time login
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Offsets are +1, +2 and +6 days for the two-, three- and seven-day keys, so the first
            // login day counts as day one. Calendar is lenient by default, so overflow rolls into
            // the next month: day 31 plus 1 becomes day 1 of the following month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
            String nextTwoDay = sdf.format(calendar.getTime());
            PreferencesUtil.putString(context, loginPrefName, keyFirstLoginNextTwoDate, nextTwoDay);

            calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 6);
            String nextSevenDay = sdf.format(calendar.getTime());
            PreferencesUtil.putString(context, loginPrefName, keyFirstLoginNextSevenDate, nextSevenDay);

            calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 2);
            String nextThreeDay = sdf.format(calendar.getTime());
            PreferencesUtil.putString(context, loginPrefName, keyFirstLoginNextThreeDate, nextThreeDay);
        } else {
            //not first time login

            if (!PreferencesUtil.getBoolean(context, loginPrefName, keyFinishTwoRetention, false)) {
                if (date2.equals(current)) {
                    PreferencesUtil.putBoolean(context, loginPrefName, keyFinishTwoRetention, true);
                    BranelinSDKEvents.logCustomEvent("login_retentionDay1",null);
                } else {
                    LogUtil.i("logAFEvent---no next two");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_login_retention_2 had logged");
            }

            if (!PreferencesUtil.getBoolean(context, loginPrefName, keyFinishThreeRetention, false)) {
                if (date3.equals(current)) {
                    PreferencesUtil.putBoolean(context, loginPrefName, keyFinishThreeRetention, true);

                    BranelinSDKEvents.logCustomEvent("login_retentionDay3",null);
                } else {
                    LogUtil.i("logAFEvent---no next three");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_login_retention_3 had logged");
            }

            if (!PreferencesUtil.getBoolean(context, loginPrefName, keyFinishSevenRetention, false)) {
                if (date7.equals(current)) {
                    PreferencesUtil.putBoolean(context, loginPrefName, keyFinishSevenRetention, true);
                    BranelinSDKEvents.logCustomEvent("login_retentionDay7",null);
                } else {
                    LogUtil.i("logAFEvent---no next seven");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_login_retention_7 had logged");
            }
        }
    }


    /**
     * Fetches the current session's linked accounts from the server. It rebuilds the stored
     * account's link list and has_password flag from them, saves the account, and hands the parsed
     * list to sdkCallback.
     */
    public void linkAccountInfo(final BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>> sdkCallback, Context context) {

        // Puts device-id into the shared headers, where it stays for later requests as well.
        HeaderManager.getInstance().putHeader("device-id", Puid.getPuid(context));
        LinkAccountInfoRequest linkAccountRequest = SdkUrlManager.getAccountRetrofit().create(LinkAccountInfoRequest.class);
        // The request body is an empty string; the headers carry the session that identifies the
        // account.
        Call<SDKServerResponse> call = linkAccountRequest.linkAccountInfo(HeaderManager.getInstance().getHeadersMap(), "");
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {


            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    // Non-success states report code -1, without a domain code when the state is
                    // null and with the server's code and message otherwise.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        String data = response.body().getData();
                        LogUtil.i("linkAccountInfo data:" + data);
                        try {
                            List<BranelinSDKThirdPartyAccount> accountInfos = new ArrayList<>();
                            JSONObject jsonRequestObject = new JSONObject(data);
                            // The key here is link_accounts. If it is missing, the stored account
                            // is left untouched and success receives an empty list.
                            if (jsonRequestObject.has("link_accounts")) {
                                JSONArray linkAccountsArray = jsonRequestObject.getJSONArray("link_accounts");
                                CommonAccount commonAccount = CommonAccountManager.getInstance(context).getCurrentAccount();
                                if (commonAccount != null) {//clear local linkAccounts, for new will come with new server linkAccount data
                                    commonAccount.linkAccountInfos.clear();
                                }
                                for (int i = 0; i < linkAccountsArray.length(); i++) {
                                    JSONObject linkAccountObj = linkAccountsArray.getJSONObject(i);
                                    String accountTypeStr = linkAccountObj.optString("type");
                                    String accountId = linkAccountObj.optString("id");

                                    String nickname = "";
                                    String avatar = "";
                                    String email = "";

                                    if (linkAccountObj.has("params")) {
                                        JSONObject paramsObj = linkAccountObj.getJSONObject("params");
                                        nickname = paramsObj.optString("nickname");
                                        avatar = paramsObj.optString("avatar");
                                        email = paramsObj.optString("email");
                                    }

                                    BranelinSDKThirdPartyAccount accountInfo = new BranelinSDKThirdPartyAccount.Builder()
                                            .setType(BranelinSDKAccountType.parse(accountTypeStr))
                                            .setId(accountId)
                                            .setAvatar(avatar)
                                            .setNickname(nickname)
                                            .setEmail(email)
                                            .build();
                                    accountInfos.add(accountInfo);

                                    if (commonAccount != null) {
                                        commonAccount.linkAccountInfos.add(new CommonAccount.LinkAccountInfo(accountId, accountTypeStr, nickname, avatar, email));
                                    }
                                }
                                if (commonAccount != null) {
                                    // optBoolean yields false when has_password is absent from the
                                    // reply.
                                    commonAccount.setHas_password(jsonRequestObject.optBoolean("has_password"));
                                }
                                CommonAccountManager.getInstance(context).setCurrentAccount(commonAccount, true);
                            }
                            if (sdkCallback != null) {
                                sdkCallback.success(accountInfos);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (sdkCallback != null) {
                                sdkCallback.failure(BranelinSDKError.newBuilder(-1).setDomainCode(-1).setDomainMessage("data parse error").setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());

                            }
                        }
                    } else {
                        LogUtil.i("linkAccountInfo code not 0");

                        if (response.body().getState() == null) {
                            if (sdkCallback != null) {
                                sdkCallback.failure(BranelinSDKError.newBuilder(-1).setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage("linkAccountInfo state is null")
                                        .build());
                            }
                        } else {
                            if (sdkCallback != null) {
                                sdkCallback.failure(BranelinSDKError.newBuilder(-1).setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }
                } else {
                    LogUtil.i("linkAccountInfo code not 200");

                    // A non-2xx reply reports -1 with the HTTP status and the error body, or the
                    // fixed text linkInfoHttpCodeError when no body string could be read.
                    if (sdkCallback != null) {
                        String errorStr = null;
                        try {
                            errorStr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (errorStr == null) {
                            errorStr = "linkInfoHttpCodeError";
                        }
                        sdkCallback.failure(
                                BranelinSDKError.newBuilder(-1)
                                        .setClientMessage("LinkInfoHttpCodeError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(errorStr)
                                        .setErrorDomain("SDKErrorDomainSDKServer").build()
                        );
                    }
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 5000;
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {

                LogUtil.i("linkAccountInfo onFailure:" + t);
                t.printStackTrace();

                // A transport failure reports client code 100010 with the throwable's text.
                if (sdkCallback != null) {
                    sdkCallback.failure(BranelinSDKError.newBuilder(100010).setClientMessage("linkInfoError:" + t)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            }
        }, 0);
    }


    /**
     * Logs in again at the SDK server with the relogin token of the last stored account.
     */
    public void startReloginFlow(Context context, final BaseAdditionAccount.AccountType accountType, final String accountId, final LoginListener listener) {
        // Called after a 5005 login reply and usable directly. accountType and accountId narrow
        // which stored account qualifies; a null type or a blank id skips that check.
        LogUtil.e("testLog" + "startReloginFlow accountType：" + accountType + " accountId：" + accountId);

        BranelinSDKEvents.logSDKInfo("SDK_startReloginFlow", new HashMap() {{
            put("accounttype", accountType == null ? "empty" : accountType.getName());
        }}, new BranelinSDKModuleInfo("sdk", "login"));

        // Wrapper that logs each outcome before forwarding to listener. The early failures below
        // report through it too, so listener may be null.
        final LoginListener myLoginlistener = new LoginListener() {
            @Override
            public void onSucceed(CommonAccount additionAccount) {

                BranelinSDKEvents.logSDKInfo("SDK_startReloginFlowSucceed", new HashMap() {{
                    put("sdkAccountid", additionAccount.getGameAccountId());
                }}, new BranelinSDKModuleInfo("sdk", "login"));

                if (listener != null) {
                    listener.onSucceed(additionAccount);
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {

                BranelinSDKEvents.logSDKError("SDK_startReloginFlowFail", new HashMap() {{
                    put("error", error == null ? "empty" : error.toString());
                }}, error, new BranelinSDKModuleInfo("sdk", "login"));

                if (listener != null) {
                    listener.onFail(error);
                }
            }

            @Override
            public void onCancel() {

                BranelinSDKEvents.logSDKInfo("SDK_startReloginFlowCancel", new BranelinSDKModuleInfo("sdk", "login"));


                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
        // The relogin info comes from getLastAccount, not from the current account. A missing last
        // account fails with 100004.
        CommonAccount lastAccount = CommonAccountManager.getInstance(context).getLastAccount();
        if (lastAccount == null) {
            myLoginlistener.onFail(BranelinSDKError.newBuilder(100004).setClientMessage("reloginErrorLastAccountEmpty")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        LogUtil.d("testLog" + "lastAccount:" + lastAccount.toJsonString());
        //check if match
        if (accountType != null && !lastAccount.containsLinkAccountType(accountType)) {
            myLoginlistener.onFail(BranelinSDKError.newBuilder(100003).setClientMessage("reloginErrorLastAccountTypeError")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        // A blank accountId skips this check. Otherwise the last account must already hold a link
        // with that id, or client code 100005 is reported.
        if (!StringUtil.isBlank(accountId) && !lastAccount.containsLinkAccountId(accountId)) {
            myLoginlistener.onFail(BranelinSDKError.newBuilder(100005).setClientMessage("reloginErrorLastAccountIdError")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        //直接走服务端登录流程
        loginSdkServer(context, new BaseAdditionAccount() {
            // The anonymous account reads lastAccount's relogin info on every getter call and
            // sends authorize type RELOGIN_AUTH with params holding only relogin_token. It is
            // passed with createAccount false, no active code and allowRelogin false, so a 5005
            // reply here ends in the generic error branch.
            @Override
            public String getAccountId() {
                return lastAccount.getReloginInfo().getAccountId();
            }

            @Override
            public BaseAdditionAccount.AccountType getAccountType() {
                return lastAccount.getReloginInfo().getAccountType();
            }

            @Override
            public JSONObject getLoginParams() {
                JSONObject authParams = new JSONObject();

                try {
                    authParams.put("relogin_token",lastAccount.getReloginInfo().getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return authParams;
            }

            @Override
            public Object getAccountToken() {
                return null;
            }

            @Override
            public String getAuthorizeType() {
                return "RELOGIN_AUTH";
            }

            @Override
            public String getNickName() {
                return null;
            }


        }, false, null, myLoginlistener, false);
    }

    /**
     * Alternative to loginSdkServer for accounts whose isUserVerify is true. Posts the credentials
     * with package details to the verify endpoint and gives the listener an account built by
     * CommonAccount.parseUserVerify. It sets no headers and stores no account.
     */
    @SuppressWarnings("unchecked")
    private void verifyUser(Context context, SdkLoginInfo additionAccount, final LoginListener loginListener) {

        if (additionAccount == null) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError.newBuilder(100005).setClientMessage("SdkLoginInfoEmpty").setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        if (BaseAdditionAccount.AccountType.ACCOUNT_TYPE_UNKNOW.equals(additionAccount.getAccountType())) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError.newBuilder(100007).setClientMessage("cannotLoginWithUnknowAccuntType").setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }

        // Request shape: {device_info:{}, link_account:{type, id, auth:{method, params}},
        // package_info:{game_version, package_name, package_version}, timestamp}. device_info is
        // sent as an empty object, and no authCode or active_code is added.
        JSONObject deviceInfo = new JSONObject();
        JSONObject linkAccount = new JSONObject();
        try {
            linkAccount.put("type", additionAccount.getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (additionAccount.getAccountId() != null) {
            try {
                linkAccount.put("id", additionAccount.getAccountId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject authMap = new JSONObject();
        try {

            authMap.put("method", additionAccount.getAuthorizeType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            authMap.put("params", additionAccount.getLoginParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            linkAccount.put("auth", authMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject packageInfo = new JSONObject();
        try {
            packageInfo.put("game_version", GameConfigManager.getInstance().getGameContentVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            packageInfo.put("package_name", context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The app version code is sent as a string, not a number.
            packageInfo.put("package_version", String.valueOf(PackageUtil.getAppVersionCode(context)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject commonRequestMap = new JSONObject();
        try {
            commonRequestMap.put("device_info", deviceInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            commonRequestMap.put("link_account", linkAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            commonRequestMap.put("package_info", packageInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            commonRequestMap.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebUtil.encryptSHA256(commonRequestMap);

        UserVerifyRequest accountRequest = SdkUrlManager.getAccountRetrofit().create(UserVerifyRequest.class);
        Call<SDKServerResponse> call = accountRequest.userVerify(HeaderManager.getInstance().getHeadersMap(), commonRequestMap.toString());
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // A transport failure reports client code 100010 with the throwable's text.
                LogUtil.i("userVerify onFailure:" + t);
                t.printStackTrace();
                if (loginListener != null) {
                    loginListener.onFail(BranelinSDKError.newBuilder(100010).setClientMessage("userVerifyError:" + t).setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                LogUtil.i("userVerify onResponse");
                if (response.isSuccessful()) {
                    LogUtil.i("userVerify code 200");

                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        String data = response.body().getData();
                        LogUtil.i("userVerify data:" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // optString yields an empty string for each missing field, so a reply
                            // lacking some of these still reaches onSucceed.
                            String authCode = jsonObject.optString("authCode");
                            String uid = jsonObject.optString("uid");
                            String puid = jsonObject.optString("puid");
                            String openId = jsonObject.optString("openId");
                            String unionId = jsonObject.optString("unionId");
                            String phoneNum = jsonObject.optString("phoneNum");

                            if (loginListener != null) {
                                loginListener.onSucceed(CommonAccount.parseUserVerify(new BranelinSDKAccessToken.UserVerifyResult(authCode, uid, puid, openId, unionId, phoneNum)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (loginListener != null) {
                                loginListener.onFail(BranelinSDKError.newBuilder(100011).setClientMessage("userVerifyParseError").setDomainCode(0).setDomainMessage("userVerifyParseError").setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }

                    } else {
                        LogUtil.i("userVerify code not 0");

                        // A non-success state reports 100008, client-domain for a null state and
                        // with the server's code and message otherwise.
                        if (response.body().getState() == null) {
                            if (loginListener != null) {
                                loginListener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("userVerifySDKStateEmpty").setErrorDomain("SDKErrorDomainSDKClient").build());
                            }
                        } else {
                            if (loginListener != null) {
                                loginListener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("userVerifySDKCodeError").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }

                } else {
                    LogUtil.i("userVerify code not 200");
                    if (loginListener != null) {
                        String errorStr = null;
                        try {
                            errorStr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (errorStr == null) {
                            errorStr = "userVerifyHttpCodeError";
                        }
                        // A non-2xx reply reports 100009 with the HTTP status and the error body,
                        // or the fixed text userVerifyHttpCodeError when no body string could be
                        // read.
                        loginListener.onFail(BranelinSDKError.newBuilder(100009).setClientMessage("userVerifyHttpCodeError").setDomainCode(response.code()).setDomainMessage(errorStr).setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 0;
            }
        }, 0);
    }
}
