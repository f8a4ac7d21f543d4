/*
 * Implements the SDK's account operations as a single shared facade: logging in with each account
 * type, linking extra accounts, fetching verification codes, resetting and changing passwords,
 * logout, unlink and session-token checks. Most public methods pack their arguments into a
 * start-info object, run the matching command class through BaseTask.runTask, and turn the
 * TaskResult into a success or failure call on the caller's callback. Around that, they log
 * analytics events and pick the error code and message by whether the error domain is client or
 * server. Login and link results mostly pass through the private helpers logEventLogin and
 * logEventLink, which also push account state to marketing, HM info, attribution events and the
 * Facebook id and email kept in preferences.
 */
package com.branelin.authcore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.IPublic;
import org.greenrobot.eventbus.EventBus;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.HMHelper;
import com.branelin.addition_event.MarketManager;
import com.branelin.addition_event.ThinkingManager;
import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.FacebookLinkRequest;
import com.branelin.authcore.info.FetchLinkedAccountRequest;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithAccountRequest;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithCustomSVC;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithFacebookRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithHmsRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.authcore.info.LoginWithTapTapRequest;
import com.branelin.authcore.info.LoginWithTwitterRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKLoginRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.sdk.commond.Info.AccountLoginStartInfo;
import com.branelin.sdk.commond.Info.ChangeBindPhoneInfo;
import com.branelin.sdk.commond.Info.ChangePasswordStartInfo;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.commond.Info.LinkFacebookStartInfo;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.commond.Info.LoginInfo;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.commond.Info.TokenStartInfo;
import com.branelin.sdk.commond.task.CmdChangeBindPhone;
import com.branelin.sdk.commond.task.CmdChangePassword;
import com.branelin.sdk.commond.task.CmdClearLoginInfo;
import com.branelin.sdk.commond.task.CmdFetchEmailAuthCode;
import com.branelin.sdk.commond.task.CmdGetMobileAuthCode;
import com.branelin.sdk.commond.task.CmdLinkAccount;
import com.branelin.sdk.commond.task.CmdLinkAccountInfo;
import com.branelin.sdk.commond.task.CmdLinkEmail;
import com.branelin.sdk.commond.task.CmdLinkFacebook;
import com.branelin.sdk.commond.task.CmdLinkGooglePlayGame;
import com.branelin.sdk.commond.task.CmdLinkHms;
import com.branelin.sdk.commond.task.CmdLinkMobile;
import com.branelin.sdk.commond.task.CmdLinkTapTap;
import com.branelin.sdk.commond.task.CmdLinkTwitter;
import com.branelin.sdk.commond.task.CmdLinkWeChat;
import com.branelin.sdk.commond.task.CmdLogUnlink;
import com.branelin.sdk.commond.task.CmdLogin;
import com.branelin.sdk.commond.task.CmdLoginAccount;
import com.branelin.sdk.commond.task.CmdLoginCustomSVC;
import com.branelin.sdk.commond.task.CmdLoginDevice;
import com.branelin.sdk.commond.task.CmdLoginEmail;
import com.branelin.sdk.commond.task.CmdLoginFacebook;
import com.branelin.sdk.commond.task.CmdLoginGoogle;
import com.branelin.sdk.commond.task.CmdLoginHms;
import com.branelin.sdk.commond.task.CmdLoginMarketGroupPlatform;
import com.branelin.sdk.commond.task.CmdLoginMobile;
import com.branelin.sdk.commond.task.CmdLoginOppoNet;
import com.branelin.sdk.commond.task.CmdLoginQooApp;
import com.branelin.sdk.commond.task.CmdLoginTapTap;
import com.branelin.sdk.commond.task.CmdLoginTwitter;
import com.branelin.sdk.commond.task.CmdLoginVisitor;
import com.branelin.sdk.commond.task.CmdLoginWeChat;
import com.branelin.sdk.commond.task.CmdLogout;
import com.branelin.sdk.commond.task.CmdResetPasswordWithEmail;
import com.branelin.sdk.commond.task.CmdResetPasswordWithMobile;
import com.branelin.sdk.commond.task.CmdValidateToken;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.qianguo.CmdLoginQianGuo;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no instance fields. The state these methods touch lives in other singletons
 * (CommonAccountManager, BranelinSDKRealNameManager, SDKConfigManager) and in preferences, so the
 * single instance returned by getInstance is all callers need.
 */
public class BranelinSDKLoginManager implements IPublic {
    /**
     * Private so that the only instance is the one the holder class builds; other code must go
     * through getInstance.
     */
    private BranelinSDKLoginManager() {
    }

    /**
     * Lazy holder: the JVM initializes this nested class, and so builds the manager, on the first
     * getInstance call. Class initialization runs once even when several threads race, so no
     * locking is needed here.
     */
    private static class Instance {
        static BranelinSDKLoginManager manager = new BranelinSDKLoginManager();
    }

    /**
     * Returns the same instance on every call; the first call triggers the holder's
     * initialization.
     */
    public static BranelinSDKLoginManager getInstance() {
        return Instance.manager;
    }

    /**
     * 获取邮箱校验码
     *
     * @param context
     * @param email
     * @param handler
     */
    public void fetchEmailAuthCode(Activity context, String email, final BranelinSDKCallback<String> handler) {
        // The start info gets null instead of the Activity; the Activity is only used below for
        // the error toast. The two slots that login methods fill with isCreateAccount and the
        // active code are false and null here, and the last (bonus) slot is null.
        EmailAuthCodeStartInfo emailAuthCodeStartInfo = new EmailAuthCodeStartInfo(null, false, null, email, null);
        BaseTask.runTask(CmdFetchEmailAuthCode.class, emailAuthCodeStartInfo, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(final TaskResult<String> result) {
                // When handler is null the listener does nothing at all, so neither the success
                // nor the failure event is logged in that case.
                if (handler != null) {
                    if (result.isFinish()) {
                        handler.success(result.getFinishResult());
                        // Event field type 1 marks an email code request; fetchMobileAuthCode logs
                        // the same event names with type 0, so both kinds share one event stream.
                        BranelinSDKEvents.logCustomEvent("sdk_fetch_code_succ", new HashMap() {
                            {
                                put("account_num", email);
                                put("type", 1);
                            }
                        });
                    } else {
                        // Failure order is callback first, then the error toast, then the event.
                        // Only the client and server domains produce a failure event; an error
                        // with any other domain reaches the callback and the toast but is not
                        // logged.
                        handler.failure(result.getErrorResult());

                        BranelinSDKError.showErrorToast(result.getErrorResult(), context);
                        // A client-domain error carries its details in
                        // getClientCode/getClientMessage, a server-domain error in
                        // getDomainCode/getDomainMessage, so each branch logs the pair that
                        // matches its domain.
                        if ("SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap() {
                                {
                                    put("account_num", email);
                                    put("type", 1);
                                    put("errorCode", result.getErrorResult().getClientCode());
                                    put("errorMsg", result.getErrorResult().getClientMessage());
                                }
                            });
                        } else if ("SDKErrorDomainSDKServer".equals(result.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap() {
                                {
                                    put("account_num", email);
                                    put("type", 1);
                                    put("errorCode", result.getErrorResult().getDomainCode());
                                    put("errorMsg", result.getErrorResult().getDomainMessage());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param context 当前Context
     * @param phone   手机号
     * @param handler
     */
    public void fetchMobileAuthCode(Context context, String phone, final BranelinSDKCallback<String> handler) {
        // Unlike the email variant, the context goes into the start info as well as being used for
        // the toast. The create-account and active-code slots are false and null because this only
        // requests a code.
        MobileAuthCodeStartInfo mobileAuthCodeStartInfo = new MobileAuthCodeStartInfo(context, false, null, phone);
        BaseTask.runTask(CmdGetMobileAuthCode.class, mobileAuthCodeStartInfo, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(final TaskResult<String> result) {
                // A null handler skips the whole block, events included.
                if (handler != null) {
                    if (result.isFinish()) {
                        handler.success(result.getFinishResult());
                        BranelinSDKEvents.logCustomEvent("sdk_fetch_code_succ", new HashMap() {
                            {
                                put("account_num", phone);
                                // Type 0 marks a phone number; the email variant uses type 1 under
                                // the same event name.
                                put("type", 0);
                            }
                        });
                    } else {
                        // Same failure order as the email variant: callback, toast, then an event
                        // only for client or server domains.
                        handler.failure(result.getErrorResult());

                        BranelinSDKError.showErrorToast(result.getErrorResult(), context);
                        if ("SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap() {
                                {
                                    put("account_num", phone);
                                    put("type", 0);
                                    put("errorCode", result.getErrorResult().getClientCode());
                                    put("errorMsg", result.getErrorResult().getClientMessage());
                                }
                            });
                        } else if ("SDKErrorDomainSDKServer".equals(result.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap() {
                                {
                                    put("account_num", phone);
                                    put("type", 0);
                                    put("errorCode", result.getErrorResult().getDomainCode());
                                    put("errorMsg", result.getErrorResult().getDomainMessage());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 游客登录
     *
     * @param activity
     * @param request
     * @param callback
     */
    public void loginWithVisitor(Context activity, final LoginWithVisitorRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // Defaults when request is null: no account creation and no active code.
        // loginWithFacebook, loginWithTwitter, loginWithDevice, loginWithOppoNet,
        // loginWithGooglePlayGame and loginWithTaptap use the same defaults.
        boolean isCreateAccount = false;
        String activeCode = null;
        if (request != null) {
            isCreateAccount = request.isCreateAccount();
            activeCode = request.getActiveCode();
        }
        SingleLoginTypeStartInfo singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(activity, isCreateAccount, activeCode);
        BaseTask.runTask(CmdLoginVisitor.class, singleLoginTypeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> loginAccount) {
                // The four-argument logEventLogin treats this as a normal login (no user
                // verification, not from a session token), so a success runs all the login side
                // effects before the callback.
                logEventLogin(callback, loginAccount, BranelinSDKAccountType.Visitor, activity);
            }
        });
    }


    /**
     * 手机号登录
     *
     * @param activity
     * @param request
     * @param callback
     */
    public void loginWithMobile(Context activity, final LoginWithMobileRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        MobileAuthCodeStartInfo mobileAuthCodeStartInfo = null;
        if (request != null) {
            // Copies every field the mobile task may read: verification code, one-click flag,
            // user-verify flag, auth code and password, plus the create-account flag and active
            // code given to the constructor.
            mobileAuthCodeStartInfo = new MobileAuthCodeStartInfo(activity, request.isCreateAccount(), request.getActiveCode(), request.getPhoneNumber());
            mobileAuthCodeStartInfo.setCode(request.getCode());
            mobileAuthCodeStartInfo.setIsOneClickLogin(request.getIsOneClickLogin());
            mobileAuthCodeStartInfo.setUserVerify(request.isUserVerify());
            mobileAuthCodeStartInfo.setAuthCode(request.getAuthCode());
            mobileAuthCodeStartInfo.setPwd(request.getPwd());
        } else {
            // With no request the task still runs, with a null phone number and default flags.
            mobileAuthCodeStartInfo = new MobileAuthCodeStartInfo(activity, false, null, null);
        }
        // The listener needs a final reference, because mobileAuthCodeStartInfo is assigned in two
        // branches and so cannot be captured by the anonymous class.
        final MobileAuthCodeStartInfo finalMobileAuthCodeStartInfo = mobileAuthCodeStartInfo;
        BaseTask.runTask(CmdLoginMobile.class, mobileAuthCodeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> loginAccount) {
                // isUserVerify is read back from the start info, so it is false when request was
                // null. When it is true, logEventLogin logs only the user-verify event and skips
                // the login side effects, but still calls the callback.
                logEventLogin(callback, loginAccount, BranelinSDKAccountType.Mobile, finalMobileAuthCodeStartInfo.isUserVerify(), finalMobileAuthCodeStartInfo.getContext(), false);
            }
        });
    }

    /**
     * 邮箱登录
     *
     * @param activity
     * @param request
     * @param callback
     */
    public void loginWithEmail(Context activity, final LoginWithEmailRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        EmailAuthCodeStartInfo emailAuthCodeStartInfo = null;
        if (request != null) {
            // The fifth constructor argument is the bonus slot that linkEmail fills; logins leave
            // it null.
            emailAuthCodeStartInfo = new EmailAuthCodeStartInfo(activity, request.isCreateAccount(), request.getActiveCode(), request.getEmail(), null);
            emailAuthCodeStartInfo.setCode(request.getCode());
            // Email login forwards code, password, user-verify flag and auth code; the one-click
            // flag and phone fields used by mobile login do not apply here.
            emailAuthCodeStartInfo.setPassword(request.getPassword());
            emailAuthCodeStartInfo.setUserVerify(request.isUserVerify());
            emailAuthCodeStartInfo.setAuthCode(request.getAuthCode());
        } else {
            emailAuthCodeStartInfo = new EmailAuthCodeStartInfo(activity, false, null, null, null);
        }
        // Captured copy for the listener, for the same reason as in loginWithMobile: the local is
        // assigned in both branches.
        final EmailAuthCodeStartInfo finalEmailAuthCodeStartInfo = emailAuthCodeStartInfo;
        BaseTask.runTask(CmdLoginEmail.class, emailAuthCodeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> loginAccount) {
                // A user-verify request ends in the user-verify event instead of the full login
                // handling.
                logEventLogin(callback, loginAccount, BranelinSDKAccountType.Email, finalEmailAuthCodeStartInfo.isUserVerify(), finalEmailAuthCodeStartInfo.getContext(), false);
            }
        });
    }

    /**
     * facebook登录
     *
     * @param activity
     * @param request
     * @param callback
     */
    public void loginWithFacebook(Context activity, final LoginWithFacebookRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean isCreateAccount = false;
        String activeCode = null;
        if (request != null) {
            isCreateAccount = request.isCreateAccount();
            activeCode = request.getActiveCode();
        }
        // Only the create-account flag and active code reach this task; no user-verify or auth
        // code is forwarded, so the result always goes through the normal-login path.
        SingleLoginTypeStartInfo singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(activity, isCreateAccount, activeCode);
        BaseTask.runTask(CmdLoginFacebook.class, singleLoginTypeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> loginAccount) {
                // Results are reported under the Facebook account type, which also decides which
                // linked account logEventLogin looks up for the event's third_account_id.
                logEventLogin(callback, loginAccount, BranelinSDKAccountType.Facebook, activity);
            }
        });
    }

    /**
     * twitter登录
     *
     * @param activity
     * @param request
     * @param callback
     */
    public void loginWithTwitter(Context activity, final LoginWithTwitterRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean isCreateAccount = false;
        String activeCode = null;
        if (request != null) {
            isCreateAccount = request.isCreateAccount();
            activeCode = request.getActiveCode();
        }
        // Same minimal start info as loginWithFacebook; the task class alone decides which
        // provider is used.
        SingleLoginTypeStartInfo singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(activity, isCreateAccount, activeCode);
        BaseTask.runTask(CmdLoginTwitter.class, singleLoginTypeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> loginAccount) {
                // Reported under the Twitter account type; no user-verify path.
                logEventLogin(callback, loginAccount, BranelinSDKAccountType.Twitter, activity);
            }
        });
    }

    /**
     * 设备登录
     *
     * @param activity
     * @param request
     * @param callback
     */
    public void loginWithDevice(Context activity, final LoginWithDeviceRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean isCreateAccount = false;
        String activeCode = null;
        if (request != null) {
            isCreateAccount = request.isCreateAccount();
            activeCode = request.getActiveCode();
        }
        SingleLoginTypeStartInfo singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(activity, isCreateAccount, activeCode);
        // User-verify flag and auth code are copied only when a request exists; with a null
        // request the start info keeps its own defaults.
        if (request != null) {
            singleLoginTypeStartInfo.setUserVerify(request.isUserVerify());
            singleLoginTypeStartInfo.setAuthCode(request.getAuthCode());
        }
        BaseTask.runTask(CmdLoginDevice.class, singleLoginTypeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> loginAccount) {
                // isUserVerify is read from the start info rather than from request, which also
                // works when request is null. The activity parameter, not the start info's
                // context, goes to logEventLogin.
                logEventLogin(callback, loginAccount, BranelinSDKAccountType.Device, singleLoginTypeStartInfo.isUserVerify(), activity, false);
            }

        });
    }

    /**
     * OPPO 登录
     *
     * @param activity
     * @param request
     * @param callback
     */
    public void loginWithOppoNet(Context activity, final LoginWithOppoNetRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean isCreateAccount = false;
        String activeCode = null;
        if (request != null) {
            isCreateAccount = request.isCreateAccount();
            activeCode = request.getActiveCode();
        }
        // OPPO_NET login takes only the create-account flag and active code.
        SingleLoginTypeStartInfo singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(activity, isCreateAccount, activeCode);
        BaseTask.runTask(CmdLoginOppoNet.class, singleLoginTypeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> loginAccount) {
                logEventLogin(callback, loginAccount, BranelinSDKAccountType.OPPO_NET, activity);
            }
        });
    }

    /* Account */

    /**
     * 账号登录
     *
     * @param activity 当前Context
     * @param request
     */
    public void loginWithAccount(Context activity, LoginWithAccountRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // A null request returns at once without calling the callback, so the caller gets no
        // result in that case.
        if (request == null)
            return;
        AccountLoginStartInfo accountLoginStartInfo = new AccountLoginStartInfo(activity, request.isCreateAccount(), request.getActiveCode());
        // Custom-account flag, account, password and email are all forwarded; linkWithAccount
        // forwards the same fields except email.
        accountLoginStartInfo.setCustomAccount(request.isCustomAccount());
        accountLoginStartInfo.setAccount(request.getAccount());
        accountLoginStartInfo.setPassword(request.getPassword());
        accountLoginStartInfo.setEmail(request.getEmail());
        BaseTask.runTask(CmdLoginAccount.class, accountLoginStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishResult) {
                logEventLogin(callback, finishResult, BranelinSDKAccountType.Account, activity);
            }
        });

    }

    /**
     * 忘记密码
     *
     * @param context
     * @param phoneNum
     * @param verifyCode
     * @param newPsw
     */
    public void resetPasswordWithMobile(Context context, final String phoneNum, String verifyCode, String newPsw, final BranelinSDKCallback<String> callback) {
        // The slots that login methods fill with the create-account flag and active code are false
        // and null; the new password is sent through setPwd.
        MobileAuthCodeStartInfo mobileAuthCodeStartInfo = new MobileAuthCodeStartInfo(context, false, null, phoneNum);
        mobileAuthCodeStartInfo.setCode(verifyCode);
        mobileAuthCodeStartInfo.setPwd(newPsw);
        BaseTask.runTask(CmdResetPasswordWithMobile.class, mobileAuthCodeStartInfo, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                if (callback != null) {
                    if (result.isFinish()) {
                        // Success logs the event before calling the callback, the reverse of
                        // resetPasswordWithEmail, which calls the callback first.
                        BranelinSDKEvents.logCustomEvent("sdk_reset_password_succ", new HashMap() {
                            {
                                put("type", 0);
                                put("account_num", phoneNum);
                            }
                        });
                        callback.success(result.getFinishResult());
                    } else {
                        // On failure the event is logged first (only for client or server
                        // domains), then callback.failure, then the toast. A null callback skips
                        // events as well.
                        if ("SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap() {
                                {
                                    put("account_num", phoneNum);
                                    put("type", 0);
                                    put("errorCode", result.getErrorResult().getClientCode());
                                    put("errorMsg", result.getErrorResult().getClientMessage());
                                }
                            });
                        } else if ("SDKErrorDomainSDKServer".equals(result.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap() {
                                {
                                    put("account_num", phoneNum);
                                    put("type", 0);
                                    put("errorCode", result.getErrorResult().getDomainCode());
                                    put("errorMsg", result.getErrorResult().getDomainMessage());
                                }
                            });
                        }
                        callback.failure(result.getErrorResult());
                        BranelinSDKError.showErrorToast(result.getErrorResult(), context);

                    }
                }
            }
        });
    }

    /**
     * 忘记密码
     *
     * @param context
     * @param email
     * @param newPsw
     * @param verifyCode
     * @param callback
     */
    public void resetPasswordWithEmail(Context context, final String email, String newPsw, String verifyCode, final BranelinSDKCallback<String> callback) {
        // The parameter order here is newPsw then verifyCode, the opposite of
        // resetPasswordWithMobile's verifyCode then newPsw; callers must match each signature.
        EmailAuthCodeStartInfo emailAuthCodeStartInfo = new EmailAuthCodeStartInfo(context, false, null, email, null);
        emailAuthCodeStartInfo.setPassword(newPsw);
        emailAuthCodeStartInfo.setCode(verifyCode);
        BaseTask.runTask(CmdResetPasswordWithEmail.class, emailAuthCodeStartInfo, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                if (callback != null) {
                    if (result.isFinish()) {
                        // Success always reports the literal string "success", not the task's own
                        // finish result.
                        callback.success("success");
                        BranelinSDKEvents.logCustomEvent("sdk_reset_password_succ", new HashMap() {
                            {
                                put("type", 1);
                                put("account_num", email);
                            }
                        });
                    } else {
                        // Failure order here is callback, toast, then an event for client or
                        // server domains only.
                        callback.failure(result.getErrorResult());

                        BranelinSDKError.showErrorToast(result.getErrorResult(), context);
                        if ("SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap() {
                                {
                                    put("account_num", email);
                                    put("type", 1);
                                    put("errorCode", result.getErrorResult().getClientCode());
                                    put("errorMsg", result.getErrorResult().getClientMessage());
                                }
                            });
                        } else if ("SDKErrorDomainSDKServer".equals(result.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap() {
                                {
                                    put("account_num", email);
                                    put("type", 1);
                                    put("errorCode", result.getErrorResult().getDomainCode());
                                    put("errorMsg", result.getErrorResult().getDomainMessage());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取当前应该进行的登录流程， CommonLoginManager.startReloginFlow
     *
     * @param context
     * @param callback
     */
    public void reLoginFlow(Context context, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // The account type for events is taken from the last stored account before the flow
        // starts. With no stored account it is the string UNKNOW; for example, a fresh install
        // logs account_type UNKNOW on both success and failure.
        CommonAccount account = CommonAccountManager.getInstance(context).getLastAccount();
        final String accountType = (account != null) ? account.getReloginInfo().getAccountType().getName() : "UNKNOW";

        // Results do not pass through logEventLogin: success logs only the login event with token
        // 0, and none of the marketing, HM, attribution or push updates run.
        CommonLoginManager.getInstance().startReloginFlow(context, null, null, new CommonLoginManager.LoginListener() {
            @Override
            public void onSucceed(CommonAccount account) {
                BranelinSDKEvents.logCustomEvent("game_account_login_client", new HashMap() {
                    {
                        put("account_type", accountType);
                        put("token", 0);
                    }
                });
                // callback must be non-null here, since every branch calls it without a check. The
                // account passed in (not the earlier last account) is parsed into the token.
                callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(account)));
            }

            @Override
            public void onCancel() {
                // Cancellation becomes client error 100001 with message Operate Canceled in the
                // client domain.
                callback.failure(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());

            }

            @Override
            public void onFail(final BranelinSDKError error) {
                // The failure event picks the client pair for a client-domain error and the domain
                // pair for any other domain, so every failure is logged, unlike the two-branch
                // checks elsewhere.
                BranelinSDKEvents.logCustomEvent("sdk_login_failed", new HashMap() {
                    {
                        put("account_type", accountType);
                        put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? error.getClientCode() : error.getDomainCode());
                        put("errorMsg", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? error.getClientMessage() : error.getDomainMessage());
                    }
                });
                callback.failure(error);
            }
        });
    }

    /**
     * 获取自动登录类型
     *
     * @param context 当前Context
     * @return BranelinSDKAccountType 返回登录类型
     */
    public BranelinSDKAccountType lastLoginType(Context context) {
        // Maps the stored last login type to BranelinSDKAccountType by name. A null type or a
        // blank name gives Unknow without calling parse; any other name is handed to
        // BranelinSDKAccountType.parse.
        BaseAdditionAccount.AccountType type = CommonLoginManager.getInstance().getLastLoginType(context);
        String typeName = (type == null ? null : type.getName());
        BranelinSDKAccountType accountType = BranelinSDKAccountType.Unknow;
        if (!StringUtil.isBlank(typeName)) {
            accountType = BranelinSDKAccountType.parse(typeName);
        }
        return accountType;
    }

    public void deleteAccount(Context context, final BranelinSDKCallback<LogUnlinkInfo> callback) {
        // Needs a current access token. Without one it fails with client error 100004 ("you do not
        // login") and runs no task.
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        if (accessToken != null) {
            // The unlink type comes from the token's account_type string, parsed back into the
            // enum.
            BranelinSDKAccountType accountType = BranelinSDKAccountType.parse(accessToken.getAccount_type());
            // Passes keepLogin true, so the unlink events log unlink 0. The inner callback only
            // forwards results, and it assumes callback is non-null.
            logUnlink(context, accountType, true, new BranelinSDKCallback<LogUnlinkInfo>() {
                @Override
                public void success(LogUnlinkInfo result) {
                    callback.success(result);
                }

                @Override
                public void failure(BranelinSDKError error) {
                    callback.failure(error);
                }
            });
        } else {
            callback.failure(BranelinSDKError.newBuilder(100004).setClientMessage("you do not login").setErrorDomain("SDKErrorDomainSDKClient").build());
        }

    }

    public void logUnlink(Context context, final BranelinSDKAccountType accountType, final boolean keepLogin, final BranelinSDKCallback<LogUnlinkInfo> callback) {
        // accountType must be non-null, because getName is called before the task runs. keepLogin
        // and the type name travel to CmdLogUnlink inside LogUnlinkInfo.
        BaseTask.runTask(CmdLogUnlink.class, new LogUnlinkInfo(context, keepLogin, accountType.getName()), new BaseTask.FinishListner<LogUnlinkInfo>() {
            @Override
            public void onFinish(final TaskResult<LogUnlinkInfo> result) {
                // A null callback skips both the callback and the events.
                if (callback != null) {
                    if (result.isFinish()) {
                        BranelinSDKEvents.logCustomEvent("sdk_unlink_succ", new HashMap() {
                            {
                                // The unlink field is the inverse of keepLogin: keepLogin false
                                // gives 1 and keepLogin true gives 0.
                                put("unlink", !keepLogin ? 1 : 0);
                                put("account_type", accountType.getName());
                            }
                        }
                        );
                        callback.success(result.getFinishResult());
                    } else {
                        final BranelinSDKError errorResult = result.getErrorResult();
                        // Client errors log the client code and message, server errors the domain
                        // pair; other domains log nothing but still reach callback.failure.
                        if ("SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_unlink_failed", new HashMap() {
                                {
                                    put("unlink", !keepLogin ? 1 : 0);
                                    put("account_type", accountType.getName());
                                    put("errorCode", errorResult.getClientCode());
                                    put("errorMsg", errorResult.getClientMessage());
                                }
                            });
                        } else if ("SDKErrorDomainSDKServer".equals(errorResult.getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_unlink_failed", new HashMap() {
                                {
                                    put("unlink", !keepLogin ? 1 : 0);
                                    put("account_type", accountType.getName());
                                    put("errorCode", errorResult.getDomainCode());
                                    put("errorMsg", errorResult.getDomainMessage());
                                }
                            });
                        }
                        callback.failure(result.getErrorResult());
                    }
                }
            }
        });
    }


    /**
     * 登出
     *
     * @param context 当前Context
     * @param handler 结果回调
     */
    public void logout(final Context context, final BranelinSDKCallback<String> handler) {
        // Logout needs only the context, so it uses the plain BaseTaskStartInfo.
        BaseTaskStartInfo taskStartInfo = new BaseTaskStartInfo(context);
        BaseTask.runTask(CmdLogout.class, taskStartInfo, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(final TaskResult<String> result) {
                if (handler != null) {
                    if (result.isFinish()) {
                        handler.success(result.getFinishResult());
                        // The success event is logged with a null parameter map.
                        BranelinSDKEvents.logCustomEvent("sdk_logout_succ", null);
                    } else {

                        // Failure order: callback, toast, then an event only for client or server
                        // domains.
                        handler.failure(result.getErrorResult());
                        BranelinSDKError.showErrorToast(result.getErrorResult(), context);
                        if ("SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_logout_failed", new HashMap() {
                                {
                                    put("errorCode", result.getErrorResult().getClientCode());
                                    put("errorMsg", result.getErrorResult().getClientMessage());
                                }
                            });
                        } else if ("SDKErrorDomainSDKServer".equals(result.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_logout_failed", new HashMap() {
                                {
                                    put("errorCode", result.getErrorResult().getDomainCode());
                                    put("errorMsg", result.getErrorResult().getDomainMessage());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    public void clearLoginInfo(Context context) {
        BaseTaskStartInfo startInfo = new BaseTaskStartInfo(context);
        // No callback: the finish result is only written to the log, and errors are not passed
        // back to the caller.
        BaseTask.runTask(CmdClearLoginInfo.class, startInfo, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                LogUtil.i(result.getFinishResult());

            }
        });
    }

    /**
     * 修改密码
     *
     * @param context          当前Context
     * @param changePWDRequest
     * @param handler          结果回调
     */
    public void changePassword(final Context context, final ChangePasswordRequest changePWDRequest, final BranelinSDKCallback<String> handler) {
        // changePWDRequest and handler are used without null checks, so both must be non-null; the
        // old and new password are read before the task starts.
        BaseTask.runTask(CmdChangePassword.class, new ChangePasswordStartInfo(context, changePWDRequest.getOldPassword(), changePWDRequest.getNewPassword()), new BaseTask.FinishListner<String>() {
                    @Override
                    public void onFinish(final TaskResult<String> result) {
                        if (result.isFinish()) {
                            handler.success(result.getFinishResult());
                            // The success event carries no parameters.
                            BranelinSDKEvents.logCustomEvent("sdk_change_password_succ", null);
                        } else {
                            handler.failure(result.getErrorResult());

                            BranelinSDKError.showErrorToast(result.getErrorResult(), context);
                            // All four error fields are read up front so that the anonymous maps
                            // below can capture them as final locals.
                            final int errorCode = result.getErrorResult().getClientCode();
                            final String errMsg = result.getErrorResult().getClientMessage();
                            final int serverErrorCode = result.getErrorResult().getDomainCode();
                            final String serverErrMsg = result.getErrorResult().getDomainMessage();
                            if ("SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain())) {
                                BranelinSDKEvents.logCustomEvent("sdk_change_password_failed", new HashMap() {
                                    {
                                        put("errorCode", errorCode);
                                        put("errorMsg", errMsg);
                                    }
                                });
                            } else if ("SDKErrorDomainSDKServer".equals(result.getErrorResult().getErrorDomain())) {
                                BranelinSDKEvents.logCustomEvent("sdk_change_password_failed", new HashMap() {
                                    {
                                        put("errorCode", serverErrorCode);
                                        put("errorMsg", serverErrMsg);
                                    }
                                });
                            }
                        }
                    }
                }
        );
    }


    /**
     * 修改绑定手机号
     *
     * @param changeBindPhoneInfo
     * @param callback
     */
    public void changeBindPhone(final ChangeBindPhoneInfo changeBindPhoneInfo, final BranelinCoreCallback<String> callback) {
        // Errors come from getBranelinCoreError, not from getErrorResult. Success always reports
        // "" instead of the task's result.
        BaseTask.runTask(CmdChangeBindPhone.class, changeBindPhoneInfo, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(final TaskResult<String> result) {
                // Branches on isError, so every result that is not an error counts as success. The
                // callback is null-checked on each branch.
                if (result.isError()) {
                    if (callback != null)
                        callback.failure(result.getBranelinCoreError());

                } else {
                    if (callback != null)
                        callback.success("");
                }
            }
        });
    }

    /**
     * 获取当前登录类型已经关联的账号
     *
     * @param activity
     * @param callback
     */
    public void fetchCurrentLinkedAccount(Context activity, FetchLinkedAccountRequest request, final BranelinSDKCallback<FetchLinkedAccountResult> callback) {
        // Runs no task: it answers straight away from the current account held by
        // CommonAccountManager. The request argument is not read.
        CommonAccount account = CommonAccountManager.getInstance(activity).getCurrentAccount();
        if (account == null) {
            // Not being logged in gives code 100004 with message notLogin; this builder sets no
            // error domain. callback must be non-null.
            callback.failure(BranelinSDKError.newBuilder(100004).setClientMessage("notLogin").build());
            return;
        }
        BranelinSDKLinkedAccount linkedAccount = new BranelinSDKLinkedAccount();
        // BranelinTransMaker.transform fills the new linked-account object from the CommonAccount
        // before it is wrapped in the result.
        BranelinTransMaker.transform(linkedAccount, account);

        callback.success(new FetchLinkedAccountResult(linkedAccount));
    }

    /**
     * CustomSVC 登录
     *
     * @param handler
     */
    public void loginWithCustomSVC(Context context, final BranelinSDKCallback<BranelinSDKLoginResult> handler) {
        // Delegates with a null request; the three-argument form does not read request anyway.
        this.loginWithCustomSVC(context, null, handler);
    }

    /**
     * CustomSVC 登录（需要创建账号）
     *
     * @param context
     * @param request
     * @param handler
     */
    public void loginWithCustomSVC(final Context context, LoginWithCustomSVC request, final BranelinSDKCallback<BranelinSDKLoginResult> handler) {
        // The start info always asks for account creation (true) with no active code, whatever
        // request holds.
        BaseTask.runTask(CmdLoginCustomSVC.class, new SingleLoginTypeStartInfo(context, true, null), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                if (handler != null) {
                    // Success logs the login event with token 0 directly and skips logEventLogin,
                    // so none of its marketing, HM or push updates run.
                    if (result.isFinish()) {
                        BranelinSDKEvents.logCustomEvent("game_account_login_client", new HashMap() {
                            {
                                put("account_type", BranelinSDKAccountType.CUSTOM_SVC.getName());
                                put("token", 0);
                            }
                        });
                        // The token is parsed from the finished CommonAccount, the same way
                        // logEventLogin builds its result.
                        handler.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getFinishResult())));
                    } else {
                        final BranelinSDKError errorResult = result.getErrorResult();
                        final int errorCode = errorResult.getClientCode();
                        final String errMsg = errorResult.getClientMessage();
                        final int serverErrorCode = errorResult.getDomainCode();
                        final String serverErrMsg = errorResult.getDomainMessage();
                        BranelinSDKEvents.logCustomEvent("sdk_login_failed", new HashMap() {
                            {
                                put("account_type", BranelinSDKAccountType.CUSTOM_SVC.getName());
                                // A client-domain error logs the client pair; any other domain
                                // logs the domain pair.
                                put("errorCode", "SDKErrorDomainSDKClient".equals(errorResult.getErrorDomain()) ? errorCode : serverErrorCode);
                                put("errorMsg", "SDKErrorDomainSDKClient".equals(errorResult.getErrorDomain()) ? errMsg : serverErrMsg);
                            }
                        });
                        handler.failure(result.getErrorResult());

                        // The toast comes after the callback, and only when handler is non-null,
                        // since the whole block is skipped otherwise.
                        BranelinSDKError.showErrorToast(errorResult, context);
                    }
                }
            }
        });
    }

    /**
     * Google Play Game登录
     *
     * @param activity
     * @param request
     * @param callback
     */
    public void loginWithGooglePlayGame(final Context activity, final LoginWithGooglePlayGameRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean isCreateAccount = false;
        String activeCode = null;
        if (request != null) {
            isCreateAccount = request.isCreateAccount();
            activeCode = request.getActiveCode();
        }
        // Like the other single-type logins, only the create-account flag and active code are
        // carried.
        SingleLoginTypeStartInfo singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(activity, isCreateAccount, activeCode);
        BaseTask.runTask(CmdLoginGoogle.class, singleLoginTypeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> loginAccount) {
                // Reported under the Google account type, through the normal-login path.
                logEventLogin(callback, loginAccount, BranelinSDKAccountType.Google, activity);
            }
        });
    }

    /**
     * 华为登录
     *
     * @param context
     * @param request
     * @param callback
     */
    public void loginWithHms(Context context, final LoginWithHmsRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        SingleLoginTypeStartInfo singleLoginTypeStartInfo = null;
        // A null request gives isCreateAccount false and no active code.
        if (request == null) {
            singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(context, false, null);
        } else {
            singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(context, request.isCreateAccount(), request.getActiveCode());
        }
        final SingleLoginTypeStartInfo finalSingleLoginTypeStartInfo = singleLoginTypeStartInfo;

        BaseTask.runTask(CmdLoginHms.class, singleLoginTypeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> loginAccount) {
                // The context passed on is the one stored in the start info, which is the context
                // given to this method.
                logEventLogin(callback, loginAccount, BranelinSDKAccountType.HUAWEI, finalSingleLoginTypeStartInfo.getContext());
            }
        });
    }


    /**
     * TapTap登录
     *
     * @param activity 当前Context
     * @param handler  结果回调
     */
    public void loginWithTaptap(Context activity, final LoginWithTapTapRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> handler) {
        boolean isCreateAccount = false;
        String activeCode = null;
        if (request != null) {
            isCreateAccount = request.isCreateAccount();
            activeCode = request.getActiveCode();
        }
        SingleLoginTypeStartInfo singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(activity, isCreateAccount, activeCode);
        // User-verify flag and auth code are copied only from a non-null request, as in
        // loginWithDevice.
        if (request != null) {
            singleLoginTypeStartInfo.setUserVerify(request.isUserVerify());
            singleLoginTypeStartInfo.setAuthCode(request.getAuthCode());
        }
        BaseTask.runTask(CmdLoginTapTap.class, singleLoginTypeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> loginAccount) {
                // The user-verify flag read back from the start info decides between the
                // user-verify event and the full login handling.
                logEventLogin(handler, loginAccount, BranelinSDKAccountType.TapTap, singleLoginTypeStartInfo.isUserVerify(), activity, false);
            }


        });

    }

    /**
     * 微信登录
     *
     * @param activity
     * @param loginRequest
     * @param handler
     */
    public void loginWithWeChat(final Context activity, final LoginWithWeChatRequest loginRequest, final BranelinSDKCallback<BranelinSDKLoginResult> handler) {
        SingleLoginTypeStartInfo branelinSDKLoginRequest = null;
        if (loginRequest == null) {
            // A null request gives the defaults; otherwise user-verify and auth code are copied as
            // well.
            branelinSDKLoginRequest = new SingleLoginTypeStartInfo(activity, false, null);
        } else {
            branelinSDKLoginRequest = new SingleLoginTypeStartInfo(activity, loginRequest.isCreateAccount(), loginRequest.getActiveCode());
            branelinSDKLoginRequest.setUserVerify(loginRequest.isUserVerify());
            branelinSDKLoginRequest.setAuthCode(loginRequest.getAuthCode());
        }
        final SingleLoginTypeStartInfo finalBranelinSDKLoginRequest = branelinSDKLoginRequest;
        BaseTask.runTask(CmdLoginWeChat.class, finalBranelinSDKLoginRequest, new BaseTask.FinishListner<CommonAccount>() {
                    @Override
                    public void onFinish(TaskResult<CommonAccount> result) {
                        // Uses the start info's context and user-verify flag, so both cases share
                        // one final reference.
                        logEventLogin(handler, result, BranelinSDKAccountType.WeChat, finalBranelinSDKLoginRequest.isUserVerify(), finalBranelinSDKLoginRequest.getContext(), false);

                    }
                }
        );
    }

    /**
     * QooApp登录
     *
     * @param activity
     * @param request
     * @param callback
     */
    public void loginWithQooApp(Context activity, final BranelinSDKLoginRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        SingleLoginTypeStartInfo singleLoginTypeStartInfo = null;
        if (request == null) {
            // Here a null request defaults to creating an account (true), the reverse of the
            // visitor and social logins, which default to false.
            singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(activity, true, null);
        } else {
            singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(activity, request.isCreateAccount(), request.getActiveCode());
        }
        final SingleLoginTypeStartInfo finalSingleLoginTypeStartInfo = singleLoginTypeStartInfo;

        BaseTask.runTask(CmdLoginQooApp.class, singleLoginTypeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> loginAccount) {
                // Reported under the QOOAPP account type with the start info's context.
                logEventLogin(callback, loginAccount, BranelinSDKAccountType.QOOAPP, finalSingleLoginTypeStartInfo.getContext());
            }
        });
    }

    /**
     * Same shape as loginWithQooApp: a null request means create an account with no active code.
     */
    public void loginWithQianGuo(Context activity, final BranelinSDKLoginRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        SingleLoginTypeStartInfo singleLoginTypeStartInfo = null;
        if (request == null) {
            singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(activity, true, null);
        } else {
            singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(activity, request.isCreateAccount(), request.getActiveCode());
        }
        final SingleLoginTypeStartInfo finalSingleLoginTypeStartInfo = singleLoginTypeStartInfo;

        BaseTask.runTask(CmdLoginQianGuo.class, singleLoginTypeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> loginAccount) {
                // Reported under the QIANGUO account type.
                logEventLogin(callback, loginAccount, BranelinSDKAccountType.QIANGUO, finalSingleLoginTypeStartInfo.getContext());
            }
        });
    }

    /**
     * 渠道平台登录，华为渠道按华为账号类型上报
     *
     * @param activity
     * @param request
     * @param callback
     */
    public void loginWithMarketGroupPlatform(Context activity, final BranelinSDKLoginRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        SingleLoginTypeStartInfo singleLoginTypeStartInfo = null;
        if (request == null) {
            // A null request defaults to creating an account, as in loginWithQooApp.
            singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(activity, true, null);
        } else {
            singleLoginTypeStartInfo = new SingleLoginTypeStartInfo(activity, request.isCreateAccount(), request.getActiveCode());
        }
        final SingleLoginTypeStartInfo finalSingleLoginTypeStartInfo = singleLoginTypeStartInfo;

        BaseTask.runTask(CmdLoginMarketGroupPlatform.class, singleLoginTypeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> loginAccount) {
                // The account type is picked when the task finishes: Account by default, and the
                // type set below only when getFinalDistributor returns exactly the checked string.
                // The constant is the receiver of equals, so a null distributor keeps Account.
                BranelinSDKAccountType accountType = BranelinSDKAccountType.Account;
                String distributor = SDKConfigManager.getInstance().getFinalDistributor(activity);
                if ("HUAWEI_CN".equals(distributor))
                    accountType = BranelinSDKAccountType.HUAWEI;
                // The chosen type drives both the event's account_type and which linked account is
                // looked up for its third_account_id.
                logEventLogin(callback, loginAccount, accountType, finalSingleLoginTypeStartInfo.getContext());
            }
        });
    }

    /**
     * Logs the entry under tag LManager, then runs autoLoginAndLink with the Google type as
     * priority.
     */
    public void autoLoginAndLinkWithGooglePlayPriority(Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        Log.i("LManager", "autoLoginAndLinkWithGooglePlayPriority");
        autoLoginAndLink(activity, BranelinSDKAccountType.Google, callback);
    }

    /**
     * Same as the Google variant, with Facebook as the priority type.
     */
    public void autoLoginAndLinkWithFacebookPriority(Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        Log.i("LManager", "autoLoginAndLinkWithFacebookPriority");
        autoLoginAndLink(activity, BranelinSDKAccountType.Facebook, callback);
    }

    /**
     * Same pattern, with WeChat as the priority type.
     */
    public void autoLoginAndLinkWithWeChatPriority(Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        Log.i("LManager", "autoLoginAndLinkWithWeChatPriority");
        autoLoginAndLink(activity, BranelinSDKAccountType.WeChat, callback);
    }

    /**
     * Without a priority, the name of Unknow is sent as the login type.
     */
    public void autoLoginAndLink(Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        autoLoginAndLink(activity, BranelinSDKAccountType.Unknow, callback);
    }

    public void autoLoginAndLink(Activity activity, BranelinSDKAccountType priority, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // The priority is passed to CmdLogin only as its type name on LoginInfo. Results bypass
        // logEventLogin, so no events, toast or side effects come from this method; only the
        // callback is called.
        BaseTask.runTask(CmdLogin.class, new LoginInfo(activity).setLoginType(priority.getName()), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(final TaskResult<CommonAccount> result) {
                // Branches on isError; any other result is read as a finished account and parsed
                // into a token.
                if (result.isError()) {
                    if (callback != null) {
                        callback.failure(result.getErrorResult());
                    }
                } else {
                    if (callback != null) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getFinishResult())));
                    }
                }
            }
        });
    }


    /**
     * 获取邮箱校验码
     *
     * @param email
     * @param handler
     */
    public void fetchEmailAuthCode(String email, final BranelinSDKCallback<String> handler) {
        // Passes a null Activity, so a failure toast is given a null context.
        this.fetchEmailAuthCode(null, email, handler);
    }

    /* link */
    public void linkTapTap(final Context mContext, final BranelinSDKCallback<LinkResult> callback) {
        // The start info carries no create-account flag or active code. Link results go through
        // logEventLink, which does nothing at all, events included, when callback is null.
        BaseTask.runTask(CmdLinkTapTap.class, new SingleLoginTypeStartInfo(mContext, false, null), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(final TaskResult<CommonAccount> result) {
                logEventLink(callback, result, BranelinSDKAccountType.TapTap, mContext);
            }
        });
    }

    public void linkMobile(Context mContext, LinkWithMobileRequest request, final BranelinSDKCallback<LinkResult> callback) {
        // A null request returns without calling the callback.
        if (request == null)
            return;
        // Logs the request through its toString.
        LogUtil.i("LoginWithMobileRequest:" + request);
        MobileAuthCodeStartInfo info = new MobileAuthCodeStartInfo(mContext, false, null, request.getPhoneNumber());
        // Force-link, verification code, one-click flag, auth code and password are forwarded;
        // linking never asks for account creation.
        info.setForceLink(request.isForceLink());
        info.setCode(request.getCode());
        info.setIsOneClickLogin(request.isOneClick());
        info.setAuthCode(request.getAuthCode());
        info.setPwd(request.getPwd());
        BaseTask.runTask(CmdLinkMobile.class, info, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(final TaskResult<CommonAccount> result) {
                // Reported under the Mobile type with needBonus false and needSendHm true, the
                // defaults of the short logEventLink.
                logEventLink(callback, result, BranelinSDKAccountType.Mobile, mContext);

            }
        });
    }

    public void linkWithAccount(Context mContext, LinkWithAccountRequest request, final BranelinSDKCallback<LinkResult> callback) {
        if (request == null)
            return;
        // Email is not forwarded here, unlike loginWithAccount.
        AccountLoginStartInfo info = new AccountLoginStartInfo(mContext, false, null);
        info.setCustomAccount(request.isCustomAccount());
        info.setAccount(request.getAccount());
        info.setPassword(request.getPassword());
        BaseTask.runTask(CmdLinkAccount.class, info, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(final TaskResult<CommonAccount> result) {
                // Link events use the Account type to find the linked entry for third_account_id.
                logEventLink(callback, result, BranelinSDKAccountType.Account, mContext);

            }
        });
    }

    /**
     * 查询当前账号已关联的第三方账号
     *
     * @param context
     * @param callback
     */
    public void linkAccountInfo(final Context context, final BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>> callback) {
        // Needs only the context; the task returns the list of linked third-party accounts.
        BaseTaskStartInfo taskStartInfo = new BaseTaskStartInfo(context);
        BaseTask.runTask(CmdLinkAccountInfo.class, taskStartInfo, new BaseTask.FinishListner<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void onFinish(final TaskResult<List<BranelinSDKThirdPartyAccount>> result) {
                if (callback != null) {
                    if (result.isFinish()) {
                        // The callback gets the list before the event is built from the same list.
                        callback.success(result.getFinishResult());
                        List<BranelinSDKThirdPartyAccount> accounts = result.getFinishResult();
                        // Joins the account types with commas and no trailing comma: two accounts
                        // give first,second and an empty list gives an empty string. The list must
                        // be non-null.
                        final StringBuffer typeInfo = new StringBuffer();
                        for (BranelinSDKThirdPartyAccount account : accounts) {
                            if (typeInfo.length() != 0) {
                                typeInfo.append(",");
                            }
                            typeInfo.append(account.getType().toString());
                        }
                        BranelinSDKEvents.logCustomEvent("sdk_query_link_succ", new HashMap() {
                            {
                                put("account_type_info", typeInfo.toString());
                            }
                        });
                    } else {
                        final BranelinSDKError error = result.getErrorResult();
                        callback.failure(error);
                        BranelinSDKError.showErrorToast(error, context);
                        BranelinSDKEvents.logCustomEvent("sdk_query_link_failed", new HashMap() {
                            {
                                // Here the test is on the server domain: server errors log the
                                // domain pair and every other domain logs the client pair, so an
                                // unknown domain is logged with client fields.
                                put("errorCode", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainCode() : error.getClientCode());
                                put("errorMsg", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainMessage() : error.getClientMessage());
                            }
                        });
                    }
                }
            }
        });
    }

    public void linkEmail(Context context, LinkWithEmailRequest request, final BranelinSDKCallback<LinkResult> callback) {
        // Defaults updateHmInfo to true, so the HM info event goes out with its flag set.
        linkEmail(context, request, callback, true);
    }

    public void linkEmail(Context context, LinkWithEmailRequest request, final BranelinSDKCallback<LinkResult> callback, final boolean updateHmInfo) {
        EmailAuthCodeStartInfo emailAuthCodeStartInfo = null;
        if (request != null) {
            // The bonus is given both to the constructor and through setBonus; the listener reads
            // it back with getBonus.
            emailAuthCodeStartInfo = new EmailAuthCodeStartInfo(context, false, null, request.getEmail(), request.getBonus());
            emailAuthCodeStartInfo.setPassword(request.getPassword());
            emailAuthCodeStartInfo.setCode(request.getCode());
            emailAuthCodeStartInfo.setBonus(request.getBonus());
        } else {
            // A null request still runs the link task, with null email and bonus.
            emailAuthCodeStartInfo = new EmailAuthCodeStartInfo(context, false, null, null, null);
        }
        final EmailAuthCodeStartInfo finalEmailAuthCodeStartInfo = emailAuthCodeStartInfo;
        BaseTask.FinishListner<CommonAccount> finishListner = new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(final TaskResult<CommonAccount> result) {
                // A bonus equal to "1" turns on needBonus, adding bonus "1" to the event params;
                // null or any other value does not. updateHmInfo becomes needSendHm.
                logEventLink(callback, result, BranelinSDKAccountType.Email, "1".equals(finalEmailAuthCodeStartInfo.getBonus()), updateHmInfo, context);
            }
        };
        BaseTask.runTask(CmdLinkEmail.class, emailAuthCodeStartInfo, finishListner);
    }


    public void linkFacebook(Context context, final BranelinSDKCallback<LinkResult> callback) {
        // Builds a request with a null bonus, so needBonus is false.
        linkFacebook(context, new FacebookLinkRequest(null), callback);
    }

    public void linkFacebook(Context context, FacebookLinkRequest request, final BranelinSDKCallback<LinkResult> callback) {
        // Defaults updateHmInfo to true.
        linkFacebook(context, request, callback, true);
    }

    public void linkFacebook(final Context context, final FacebookLinkRequest request, final BranelinSDKCallback<LinkResult> callback, final boolean updateHmInfo) {
        // request must be non-null, because getBonus is read before the task starts.
        LinkFacebookStartInfo mFbLinkStartInfo = new LinkFacebookStartInfo(request.getBonus(), context);
        BaseTask.FinishListner finishListner = new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(final TaskResult<CommonAccount> result) {
                // The bonus rule matches linkEmail: only the string "1" marks a bonus link.
                logEventLink(callback, result, BranelinSDKAccountType.Facebook, "1".equals(request.getBonus()), updateHmInfo, context);
            }
        };
        BaseTask.runTask(CmdLinkFacebook.class, mFbLinkStartInfo, finishListner);
    }

    public void linkTwitter(final Context mContext, final BranelinSDKCallback<LinkResult> callback) {
        // A plain BaseTaskStartInfo: no bonus, auth code or force-link options reach this task.
        BaseTaskStartInfo taskStartInfo = new BaseTaskStartInfo(mContext);
        BaseTask.runTask(CmdLinkTwitter.class, taskStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(final TaskResult<CommonAccount> result) {
                logEventLink(callback, result, BranelinSDKAccountType.Twitter, mContext);
            }
        });
    }

    public void linkGooglePlayGame(final Context mContext, final BranelinSDKCallback<LinkResult> callback) {
        // Same plain start info as linkTwitter.
        BaseTaskStartInfo taskStartInfo = new BaseTaskStartInfo(mContext);
        BaseTask.runTask(CmdLinkGooglePlayGame.class, taskStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(final TaskResult<CommonAccount> result) {
                // Reported under the Google type with the default link flags.
                logEventLink(callback, result, BranelinSDKAccountType.Google, mContext);

            }
        });
    }

    public void linkWeChat(Context context, final BranelinSDKCallback<LinkResult> callback) {
        // Delegates with a null request, so no auth code or force-link is set.
        linkWeChat(context, null, callback);
    }

    public void linkWeChat(final Context mContext, LinkRequest request, final BranelinSDKCallback<LinkResult> callback) {
        // The start info is built first; auth code and force-link are added only when request is
        // present.
        SingleLoginTypeStartInfo mStartInfo = new SingleLoginTypeStartInfo(mContext, false, null);
        if (request != null) {
            mStartInfo.setAuthCode(request.getAuthCode());
            mStartInfo.setForceLink(request.isForceLink());
        }
        BaseTask.runTask(CmdLinkWeChat.class, mStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(final TaskResult<CommonAccount> result) {
                logEventLink(callback, result, BranelinSDKAccountType.WeChat, mContext);

            }
        });
    }


    public void verifySessionToken(final Context context, String sessionToken, final BranelinSDKCallback<String> callback) {
        // Wraps the token-returning variant with logLogin false: success is reported as an empty
        // string and the token is dropped, while failure passes the error through.
        verifySessionToken(context, sessionToken, new BranelinSDKCallback<BranelinSDKAccessToken>() {
            @Override
            public void success(BranelinSDKAccessToken result) {
                if (callback != null) {
                    callback.success("");
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        }, false);
    }

    public void verifySessionToken(Context context, String sessionToken, final BranelinSDKCallback<BranelinSDKAccessToken> callback, final boolean logLogin) {
        TokenStartInfo mTokenInfo = new TokenStartInfo(context, sessionToken);
        // The task reports a JSON string on success; the account updated is the manager's current
        // account, not one built from the response.
        BaseTask.runTask(CmdValidateToken.class, mTokenInfo, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(final TaskResult<String> result) {
                if (result.isFinish()) {
                    CommonAccount tokenAccount = CommonAccountManager.getInstance(null).getCurrentAccount();
                    assert (tokenAccount != null);
                    String retjson = result.getFinishResult();
                    // Only the extValues object is merged into the account. An empty result skips
                    // the merge; a missing extValues key or unparsable JSON throws inside the try,
                    // and the account keeps its ext values.
                    if (!TextUtils.isEmpty(retjson)) {
                        try {
                            JSONObject jsonObject = new JSONObject(retjson);
                            JSONObject extvalue = jsonObject.getJSONObject("extValues");
                            CommonAccount.ExtValues extValues = CommonAccount.ExtValues.fromJson(extvalue.toString());
                            tokenAccount.setExtValues(extValues);
                        } catch (Exception e) {
                        }
                    }

                    // The account is marked not new and stored back as current with the flag true
                    // before the callback sees the token.
                    tokenAccount.setNew_account(false);
                    CommonAccountManager.getInstance(null).setCurrentAccount(tokenAccount, true);
                    if (callback != null) {
                        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.parse(tokenAccount);
                        callback.success(accessToken);
                    }
                    // With logLogin, the login path runs with a null callback, the last login
                    // type, no user-verify and bFromSession true: token is logged as 1 and no
                    // register is reported, but the other side effects run.
                    if (logLogin)
                        logEventLogin(null, new TaskResult<CommonAccount>(tokenAccount), lastLoginType(context), false, context, true);
                } else {
                    // A client-domain error logs the client pair and any other domain the domain
                    // pair. No toast is shown on this path.
                    final boolean isClientError = "SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain());
                    BranelinSDKEvents.logCustomEvent("sdk_verifyToken_failed", new HashMap() {
                        {
                            put("errorCode", isClientError ? result.getErrorResult().getClientCode() : result.getErrorResult().getDomainCode());
                            put("errorMsg", isClientError ? result.getErrorResult().getClientMessage() : result.getErrorResult().getDomainMessage());
                        }
                    });
                    if (callback != null) {
                        callback.failure(result.getErrorResult());
                    }
                }
            }
        });
    }


    public void linkHuaWei(final Context mContext, final BranelinSDKCallback<LinkResult> callback) {
        BaseTaskStartInfo taskStartInfo = new BaseTaskStartInfo(mContext);
        // Links through CmdLinkHms and reports with the same account type that loginWithHms uses.
        BaseTask.runTask(CmdLinkHms.class, taskStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(final TaskResult<CommonAccount> result) {
                logEventLink(callback, result, BranelinSDKAccountType.HUAWEI, mContext);

            }
        });
    }

    public void fetchCurrentLinkedAccount(Context context, final BranelinSDKCallback<FetchLinkedAccountResult> callback) {
        // Delegates with a null request, which the other overload does not read.
        fetchCurrentLinkedAccount(context, null, callback);
    }

    public void sendOnlyUpdateHmInfo(final HMHelper.OnUploadListener onUploadListener) {
        // Builds the same params as the event path but sends them through HMHelper.logHm with the
        // application context, handing it the caller's listener.
        HMHelper.getInstance().logHm(ApplicationContextHolder.get(), "updateHMInfo", getUpdateHmParams(), onUploadListener);
    }

    private void sendUpdateHMInfo(boolean sendFlag) {
        // sendFlag is the third argument to logCustomEvent; logEventLink passes its needSendHm
        // here and the no-argument form passes true.
        BranelinSDKEvents.logCustomEvent("updateHMInfo", getUpdateHmParams(), sendFlag);
    }

    private void sendUpdateFbEmail() {
        // The values stored in preferences by the previous call are the baseline; blank defaults
        // mean nothing was stored yet.
        String oldFbId = PreferencesUtil.getString(ApplicationContextHolder.get(), "fbLoginId", "");
        String oldEmail = PreferencesUtil.getString(ApplicationContextHolder.get(), "email", "");
        String fbId = "";
        String email = "";
        boolean isNewAccount = false;
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        if (accessToken != null && accessToken.getLinkedAccount() != null) {
            isNewAccount = accessToken.isNew_account();
            // email ends as the last non-blank email in list order, then is replaced by the
            // Facebook entry's email when that is non-blank.
            List<BranelinSDKThirdPartyAccount> list = accessToken.getLinkedAccount().getAccounts();
            for (BranelinSDKThirdPartyAccount account : list) {
                if (!StringUtil.isBlank(account.getEmail()))
                    email = account.getEmail();
            }
            BranelinSDKThirdPartyAccount facebook = accessToken.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Facebook);
            if (facebook != null) {
                fbId = facebook.getId();
                if (!StringUtil.isBlank(facebook.getEmail()))
                    email = facebook.getEmail();
            }
        }
        // Nothing is sent when the account is not new and both the Facebook id and email equal the
        // stored ones. A new account always goes on to the send step.
        if (!isNewAccount && oldFbId.equals(fbId) && oldEmail.equals(email)) {
            //do nothing
        } else {

            if (StringUtil.isBlank(oldFbId)) {
                oldFbId = "";//防止有空的情况
            }
            // A blank current value falls back to the stored one, so a stored value is never
            // replaced by a blank. Example: stored id f1, current id blank gives fbId f1.
            if (StringUtil.isBlank(fbId)) {
                fbId = oldFbId;
            }

            if (StringUtil.isBlank(oldEmail)) {
                oldEmail = "";
            }
            if (StringUtil.isBlank(email)) {
                email = oldEmail;
            }
            // If both values are still blank after the fallbacks, nothing is logged or stored.
            if (StringUtil.isBlank(email) && StringUtil.isBlank(fbId)) {
                return;
            }
            final String fbLogin = fbId;
            final String emailStr = email;

            // Example: stored id blank and email e1, new Facebook id f2 with no email: the event
            // sends e1 and f2, and both are then stored.
            BranelinSDKEvents.logCustomEvent("updateUserInfoAttribution", new HashMap() {
                {
                    put("email", emailStr);
                    put("fbLoginId", fbLogin);
                }
            });

            // The stored pair is what the next call compares against.
            PreferencesUtil.putString(ApplicationContextHolder.get(), "fbLoginId", fbId);
            PreferencesUtil.putString(ApplicationContextHolder.get(), "email", email);
        }
    }

    private void sendUpdateHMInfo() {
        // Always sends with the flag true; used on the login path.
        sendUpdateHMInfo(true);
    }


    private Map<String, Object> getUpdateHmParams() {
        // isWeb2AppUser is "1" when HMHelper holds non-blank W2A data, otherwise "0".
        boolean isWeb2appUser = !StringUtil.isBlank(HMHelper.getInstance().getW2AData());
        String fbLoginId = "";
        String email = "";
        String uid = "";
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        if (accessToken != null && accessToken.getLinkedAccount() != null) {
            List<BranelinSDKThirdPartyAccount> list = accessToken.getLinkedAccount().getAccounts();
            // Same email rule as sendUpdateFbEmail: the last non-blank email in the list,
            // overridden by a non-blank Facebook email.
            for (BranelinSDKThirdPartyAccount account : list) {
                if (!StringUtil.isBlank(account.getEmail()))
                    email = account.getEmail();
            }
            BranelinSDKThirdPartyAccount facebook = accessToken.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Facebook);
            if (facebook != null) {
                fbLoginId = facebook.getId();
                if (!StringUtil.isBlank(facebook.getEmail()))
                    email = facebook.getEmail();
            }
            // uid stays empty when there is no token or no linked-account data.
            uid = accessToken.getUid();
        }
        LogUtil.i(String.format("sendUpdateHMInfo email:%s,fbid:%s,uid:%s", email, fbLoginId, uid));
        final String emailStr = email;
        final String fbLogin = fbLoginId;
        final String uidStr = uid;
        Map<String, Object> params = new HashMap<>();
        params.put("isWeb2AppUser", isWeb2appUser ? "1" : "0");
        params.put("email", emailStr);
        params.put("fbLoginId", fbLogin);
        params.put("userId", uidStr);
        // phone is always sent empty.
        params.put("phone", "");
        // The region is lowercased, so getRegion must return non-null.
        params.put("country", BranelinSDKCore.getInstance().getRegion().toLowerCase());
        return params;
    }


    private void logEventLink(BranelinSDKCallback<LinkResult> callback, TaskResult<CommonAccount> result, BranelinSDKAccountType type, Context context) {
        // Short form: needBonus false and needSendHm true.
        logEventLink(callback, result, type, false, true, context);
    }

    private void logEventLink(BranelinSDKCallback<LinkResult> callback, TaskResult<CommonAccount> result, final BranelinSDKAccountType type, boolean needBonus, boolean needSendHm, Context context) {
        // A null callback skips everything, so a link with no callback logs no event and updates
        // nothing.
        if (callback != null) {
            if (result.isFinish()) {
                CommonAccount commonAccount = result.getFinishResult();
                BranelinSDKLoginResult loginResult = new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(commonAccount));
                // Looks up the linked entry of the just-linked type; when it is absent, id and
                // email stay empty strings in the event.
                BranelinSDKThirdPartyAccount relatedAccount = loginResult.getAccessToken().getLinkedAccount().getAccountWithType(type);
                String accountId = "";
                String email = "";
                if (relatedAccount != null) {
                    accountId = relatedAccount.getId();
                    email = relatedAccount.getEmail();
                }
                final String id = accountId;
                final String em = email;
                Map map = new HashMap();
                map.put("account_type", type.getName());
                map.put("third_account_id", id);
                // params is nested as a JSONObject value in the event map. Putting a String into a
                // new JSONObject under a fixed key is not expected to throw, so the empty catches
                // only satisfy the checked exception.
                JSONObject params = new JSONObject();
                try {
                    params.put("email", em);
                } catch (JSONException e) {

                }
                if (needBonus) {
                    try {
                        params.put("bonus", "1");
                    } catch (JSONException e) {
                    }
                }
                map.put("params", params);
                BranelinSDKEvents.logCustomEvent("sdk_link_succ", map);
                // Order on success: link event, HM info event, attribution update, then the
                // callback.
                sendUpdateHMInfo(needSendHm);
                sendUpdateFbEmail();
                // The callback gets a token parsed again from the same finished account, not the
                // loginResult built above.
                callback.success(new LinkResult(BranelinSDKAccessToken.parse(result.getFinishResult())));
            } else {
                final BranelinSDKError error = result.getErrorResult();
                BranelinSDKEvents.logCustomEvent("sdk_link_failed", new HashMap() {
                    {
                        put("account_type", type.getName());
                        // The server-domain test means any domain other than server is logged with
                        // the client code and message.
                        put("errorCode", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainCode() : error.getClientCode());
                        put("errorMsg", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainMessage() : error.getClientMessage());
                    }
                });
                callback.failure(result.getErrorResult());
                BranelinSDKError.showErrorToast(error, context);
            }
        }
    }

    private void logEventLogin(BranelinSDKCallback<BranelinSDKLoginResult> callback, TaskResult<CommonAccount> result, BranelinSDKAccountType type, Context context) {
        // Defaults used by most login methods: no user verification and not from a session token.
        logEventLogin(callback, result, type, false, context, false);
    }

    private void logEventLogin(BranelinSDKCallback<BranelinSDKLoginResult> callback, TaskResult<CommonAccount> result, final BranelinSDKAccountType type, boolean bUserVerify, Context context, boolean bFromSession) {
        if (result.isFinish()) {
            CommonAccount commonAccount = result.getFinishResult();
            // A user-verify success logs only sdk_userVerify_succ and skips every login side
            // effect, but the callback below still receives the token.
            if (bUserVerify) {
                BranelinSDKEvents.logCustomEvent("sdk_userVerify_succ", new HashMap() {
                    {
                        put("account_type", type.getName());
                    }
                });
            } else {
                BranelinSDKLoginResult loginResult = new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(commonAccount));
                BranelinSDKAccessToken accessToken = loginResult.getAccessToken();
                // The linked entry of the login type supplies third_account_id and the email
                // param; with none, both are empty strings.
                BranelinSDKThirdPartyAccount relatedAccount = accessToken.getLinkedAccount().getAccountWithType(type);
                String accountId = "";
                String email = "";
                if (relatedAccount != null) {
                    accountId = relatedAccount.getId();
                    email = relatedAccount.getEmail();
                }
                final String account = accountId;
                final String em = email;
                final JSONObject params = new JSONObject();
                try {
                    params.put("email", em);
                } catch (JSONException e) {
                }

                // For a Mobile login the linked account id is stored on
                // BranelinSDKRealNameManager.phoneNum; any other type clears it to empty.
                if (BranelinSDKAccountType.Mobile.equals(type)) {
                    BranelinSDKRealNameManager.getInstance().phoneNum = accountId;
                } else {
                    BranelinSDKRealNameManager.getInstance().phoneNum = "";
                }

                BranelinSDKEvents.logCustomEvent("game_account_login_client", new HashMap() {
                    {
                        put("account_type", type.getName());
                        put("third_account_id", account);
                        put("params", params);
                        // token is 1 for a session-token login and 0 otherwise.
                        put("token", bFromSession ? 1 : 0);
                    }
                });

                // Posts ACCOUNT_LOGIN_SUCCESS on the default EventBus so subscribers see each
                // non-verify login, including session ones.
                EventBus.getDefault().post(new SDKEventBusMsgInfo(SDKEventBusMsgType.ACCOUNT_LOGIN_SUCCESS));

                // Marketing and analytics get the game account id, with the register time passed
                // to MarketManager.
                MarketManager.setUserUniqueID(commonAccount.getGameAccountId(), commonAccount.getRegisterTime());
                ThinkingManager.setLoginAccountId(commonAccount.getGameAccountId());
                // A register is reported only for a new account outside a session login;
                // verifySessionToken also marks its account not new first.
                if (commonAccount.isNewAccount() && !bFromSession) {
                    MarketManager.reportRegister(type.name, true);
                }

                // HM info goes out with the flag true, then the Facebook id and email attribution
                // update runs.
                sendUpdateHMInfo();
                sendUpdateFbEmail();
                try {
                    // The push module is optional, so it is reached by reflection
                    Class<?> clazz = Class.forName("com.jodo.push.core.JodoPushClient");
                    Method setAlias = clazz.getMethod("setAlias", String.class);
                    setAlias.invoke(null, accessToken.getUid());
                    Method init = clazz.getMethod("init", Context.class, String.class, String.class);
                    init.invoke(null, context, SDKConfigManager.getInstance().getStringConfig("game_id", context), Puid.getPuid(context));
                } catch (Exception e) {
                    LogUtil.e("push error:" + e);
                }
            }

            // Runs after all side effects, and for the user-verify path too; a null callback, as
            // in verifySessionToken, just skips this.
            if (callback != null) {
                callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getFinishResult())));
            }
        } else {
            final BranelinSDKError error = result.getErrorResult();
            // All four error fields are read up front so that the anonymous maps can capture them
            // as final locals.
            final int errorCode = error.getClientCode();
            final String errMsg = error.getClientMessage();
            final int serverErrorCode = error.getDomainCode();
            final String serverErrMsg = error.getDomainMessage();
            // The user-verify flag picks the failure event name; both pick the client pair for a
            // client-domain error and the domain pair otherwise.
            if (bUserVerify) {
                BranelinSDKEvents.logCustomEvent("sdk_userVerify_failed", new HashMap() {
                    {
                        put("account_type", type.getName());
                        put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? errorCode : serverErrorCode);
                        put("errorMsg", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? errMsg : serverErrMsg);
                    }
                });
            } else {
                BranelinSDKEvents.logCustomEvent("sdk_login_failed", new HashMap() {
                    {
                        put("account_type", type.getName());
                        put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? errorCode : serverErrorCode);
                        put("errorMsg", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? errMsg : serverErrMsg);
                    }
                });
            }
            if (callback != null) {
                callback.failure(result.getErrorResult());
            }
            // The toast is shown even when callback is null, after the callback has been told.
            BranelinSDKError.showErrorToast(error, context);
        }
    }
}
