/*
 * Runs Huawei account sign-in and sign-out for the SDK through one shared manager. login builds
 * authService, then runs HmsLoginTask, whose onStart calls trySilentSignIn. If silent sign-in
 * fails with an ApiException, the interactive sign-in activity is launched and its result comes
 * back through onActivityResult. Both paths report to the listener stored in the listener field;
 * the task turns that into an HmsLoginFinishMessage, and runLoginTask turns it back into
 * onSucceed, onCancel or onFail. authService must be built by login, logout or silentLogin before
 * the private helpers that use it run.
 */
package com.branelin.sdk.login.hms;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.ActivityLauncher;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

public class HmsLoginManager extends BaseAdditionLoginManager<HmsAccount> {
    private static final int SIGN_IN_REQUEST_CODE = 1000;
    /**
     * Requests email, authorization code and carrier id on top of the default parameters; the
     * email and code later appear in HmsAccount.getLoginParams.
     */
    private AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setEmail()
            .setAuthorizationCode()
            .setCarrierId()
            .createParams();
    private static final String LOG_TAG = "HmsLoginManager";
    /**
     * Rebuilt from the given activity on every login, logout and silentLogin call.
     * trySilentSignIn, signOutAccount and cancelAuthorization dereference it, so one of those
     * entry points must run first.
     */
    private AccountAuthService authService;


    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization makes that happen once even across threads.
     */
    private static class Instance {
        static HmsLoginManager instance = new HmsLoginManager();
    }

    public static HmsLoginManager getInstance() {
        return Instance.instance;
    }

    @Override
    public void login(final Activity activity, final AdditionLoginListener<HmsAccount> loginListener) {
        // The service is created before the task runs because trySilentSignIn, reached from
        // HmsLoginTask.onStart, uses it.
        authService = AccountAuthManager.getService(activity, authParams);
        runLoginTask(activity, loginListener);
    }

    private void runLoginTask(final Activity activity, final AdditionLoginListener<HmsAccount> listener) {
        // The outcome arrives as a TaskResult: either an error, or a finish message holding a
        // cancel flag or the signed-in AuthAccount.
        BaseTask.runTask(HmsLoginTask.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<HmsLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<HmsLoginFinishMessage> result) {
                if (listener != null) {
                    if (result.isError()) {
                        //登陆失败
                        listener.onFail(result.getErrorResult());
                    } else {
                        // The cancel flag is set when the sign-in listener got onCancel, as for
                        // status 2012 in onActivityResult.
                        if (result.getFinishResult().isCancel()) {
                            //登录取消
                            listener.onCancel();
                        } else {
                            //登陆成功
                            HmsAccount account = new HmsAccount(result.getFinishResult().getSignedInAccount());
                            listener.onSucceed(account);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void logout(final Activity activity, final AdditionLogoutListener logoutListener) {
        authService = AccountAuthManager.getService(activity, authParams);
        // The wrapper lets callers pass a null logoutListener, since signOutAccount invokes its
        // own listener without a null check.
        signOutAccount(new AdditionLogoutListener() {

            @Override
            public void onFail(BranelinSDKError e) {
                if (logoutListener != null)
                    logoutListener.onFail(e);
            }

            @Override
            public void onSucceed() {
                if (logoutListener != null)
                    logoutListener.onSucceed();

            }
        });
    }

    /**
     * Shared with the sign-in callbacks: trySilentSignIn writes it, and the silent-success
     * callback and onActivityResult read it when a result arrives. A later sign-in therefore
     * replaces the listener that an earlier one reports to.
     */
    AdditionLoginListener<HmsAccount> listener;

    /**
     * Public so a host activity can forward results; any request code other than 1000 is ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent signInIntent) {
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            LogUtil.i(LOG_TAG, "onActivitResult of sigInInIntent, request code: " + SIGN_IN_REQUEST_CODE);
            // Parses the sign-in result from the returned intent; a successful task carries the
            // AuthAccount passed to the stored listener.
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(signInIntent);
            if (authAccountTask.isSuccessful()) {
                AuthAccount authAccount = authAccountTask.getResult();
                if (listener != null) {
                    listener.onSucceed(new HmsAccount(authAccount));
                }
            } else {
                // 如果登录失败，可通过接口AccountAuthStatusCodes、ApiException中的状态码获取失败原因。
                int statusCode = ((ApiException) authAccountTask.getException()).getStatusCode();
                String statusMesg = ((ApiException) authAccountTask.getException()).getMessage();
                LogUtil.e(LOG_TAG, "sign in failed : " + statusCode);
                if (listener == null) return;
                // 2012: the user cancelled the sign-in
                if (statusCode == 2012) {
                    listener.onCancel();
                } else {
                    // Any other status becomes an SDK error whose code is the HMS status code; for
                    // example, status 5 yields error code 5 with client message "Login Error".
                    listener.onFail(BranelinSDKError.newBuilder(statusCode).setClientMessage("Login Error")
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            }
        }
    }

    @Override
    public void silentLogin(Activity activity, final AdditionLoginListener<HmsAccount> listener) {
        // Rebuilds authService for the given activity, as login and logout do.
        authService = AccountAuthManager.getService(activity, authParams);
    }

    private HmsLoginManager() {
    }

    private void trySilentSignIn(final Activity activity, final AdditionLoginListener<HmsAccount> listener) {
        this.listener = listener;

        // The silent attempt comes first; the interactive sign-in intent is only used when it
        // fails.
        Task<AuthAccount> authAccountTask = authService.silentSignIn();
        authAccountTask.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // The field is read when the callback runs, not when it was registered, so the
                // latest stored listener gets the account.
                AdditionLoginListener<HmsAccount> currentListener = HmsLoginManager.this.listener;
                if (currentListener != null) {
                    currentListener.onSucceed(new HmsAccount(authAccount));
                }
            }
        });
        authAccountTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only an ApiException leads to interactive sign-in; other exception types end
                // here without a listener call.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    LogUtil.e(LOG_TAG, "sign in failed : "
                            + apiException.getStatusCode() + " msg:" + apiException.getMessage());

                    Intent intent = authService.getSignInIntent();
                    ActivityLauncher.init(activity).startActivityForResult(intent, new ActivityLauncher.Callback() {

                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            // Routes the launched activity's result through onActivityResult with
                            // the fixed request code, so the host-forwarded path and this path
                            // share one parser and reach the same stored listener.
                            HmsLoginManager.getInstance().onActivityResult(activity, SIGN_IN_REQUEST_CODE, resultCode, data);
                        }
                    });
                }
            }
        });
    }

    private void handleSignedInAccount(AuthAccount authAccount) {
        LogUtil.i(LOG_TAG, "authCode:" + authAccount.getAuthorizationCode());
        LogUtil.i(LOG_TAG, "CarrierId:" + authAccount.getCarrierId());
        LogUtil.i(LOG_TAG, "unionid:" + authAccount.getUnionId());
        LogUtil.i(LOG_TAG, "openId:" + authAccount.getOpenId());
        LogUtil.i(LOG_TAG, "AccessToken:" + authAccount.getAccessToken());
        LogUtil.i(LOG_TAG, "DisplayName:" + authAccount.getDisplayName());
        LogUtil.i(LOG_TAG, "email:" + authAccount.getEmail());
        LogUtil.i(LOG_TAG, "gender:" + authAccount.getGender());
        LogUtil.i(LOG_TAG, "idToken:" + authAccount.getIdToken());
        LogUtil.i(LOG_TAG, "avatar:" + authAccount.getAvatarUri().toString());

        if (listener != null) {
            listener.onSucceed(new HmsAccount(authAccount));
        }
    }

    private void signOutAccount(final AdditionLogoutListener listener) {
        Task<Void> signOutTask = authService.signOut();
        signOutTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.i(LOG_TAG, "signOut Success");
                listener.onSucceed();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.i(LOG_TAG, "signOut fail");
                // Sign-out failures use error code -1, with the exception's toString as the client
                // message.
                listener.onFail(BranelinSDKError.newBuilder(-1)
                        .setClientMessage(e.toString())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        });
    }

    private void cancelAuthorization() {
        // Revokes the app's authorization through the service; success and failure are only
        // logged.
        Task<Void> task = authService.cancelAuthorization();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.i(LOG_TAG, "cancelAuthorization success");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.i(LOG_TAG, "cancelAuthorization failure:" + e.getClass().getSimpleName());
            }
        });
    }

    /**
     * Carries a login task's finish: either cancel set to true with no account, or the signed-in
     * account with cancel false, as built in HmsLoginTask. Setters return this for chaining.
     */
    private static class HmsLoginFinishMessage {

        AuthAccount signedInAccount;
        boolean cancel = false;

        public AuthAccount getSignedInAccount() {
            return signedInAccount;
        }

        public boolean isCancel() {
            return cancel;
        }

        public HmsLoginFinishMessage setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public HmsLoginFinishMessage setSignedInAccount(AuthAccount signedInAccount) {
            this.signedInAccount = signedInAccount;
            return this;
        }

    }

    public abstract static class HmsAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            // Returns the base class rather than getClass(), so every subclass reports the same
            // single-task tag.
            return HmsAccountBaseTask.class;
        }

    }

    public static class HmsLoginTask extends HmsAccountBaseTask<BaseTaskStartInfo, HmsLoginFinishMessage> {

        @Override
        protected void onStart(BaseTaskStartInfo info,
                final BaseTask<BaseTaskStartInfo, HmsLoginFinishMessage>.CallbackHelper callbackHelper) {
            // Sign-in needs an Activity; any other context ends the task with error 100002, whose
            // message names the context class.
            if (info.getContext() == null || !(info.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("Param Error:contextNotActivity:" + info.getContext().getClass().getName())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            } else {
                // Adapts the sign-in listener to task callbacks. Success unwraps the HmsAccount to
                // its AuthAccount, which runLoginTask then wraps in a new HmsAccount again.
                HmsLoginManager.getInstance().trySilentSignIn((Activity) info.getContext(), new AdditionLoginListener<HmsAccount>() {
                    @Override
                    public void onCancel() {
                        callbackHelper.onFinish(new HmsLoginFinishMessage().setCancel(true));
                    }

                    @Override
                    public void onFail(BranelinSDKError e) {
                        callbackHelper.onError(e);
                    }

                    @Override
                    public void onSucceed(HmsAccount result) {
                        callbackHelper.onFinish(new HmsLoginFinishMessage().setSignedInAccount(result.getAuthAccount()));
                    }
                });

            }
        }

        @Override
        public String getTaskName() {
            return null;
        }
    }


}
