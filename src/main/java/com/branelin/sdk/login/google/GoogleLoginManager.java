/*
 * Runs Google sign-in and sign-out as tasks on one shared manager. login starts GoogleLoginTask,
 * which reads the client id from config into a static field and calls loginWithListener.
 * loginWithListener stores a relay listener on the singleton, signs out of the games client, and
 * then launches the sign-in intent through ActivityLauncher. The result returns to
 * onActivityResult, which turns the sign-in status into success, cancel or failure on that stored
 * listener. logout runs GoogleLogoutTask, which only signs the client out.
 */
package com.branelin.sdk.login.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.ActivityLauncher;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.util.HashMap;

public class GoogleLoginManager extends BaseAdditionLoginManager<GoogleAccount> {

    /**
     * Set by loginWithListener before each sign-in and read by onActivityResult. A newer login
     * replaces it, so only the latest caller hears the result.
     */
    BaseAdditionLoginManager.AdditionLoginListener<GoogleAccount> listener;

    public static GoogleLoginManager getInstance() {
        return Instance.instance;
    }

    private GoogleLoginManager() {
    }

    private static class Instance {
        static GoogleLoginManager instance = new GoogleLoginManager();
    }

    /**
     * Written by GoogleLoginTask from config just before sign-in starts. launchSignInIntent then
     * requests an id token for this client id.
     */
    private static String clientId;

    @Override
    public void login(Activity activity, final AdditionLoginListener<GoogleAccount> listener) {
        // Maps the task result for the listener. An error goes to onFail and a cancel flag goes to
        // onCancel. Otherwise the account is wrapped in a GoogleAccount, whose account may be
        // null. A null listener drops the result.
        BaseTask.runTask(GoogleLoginTask.class, new GoogleLoginStartInfo(activity, false), new BaseTask.FinishListner<GoogleLoginFinishMessage>() {

            @Override
            public void onFinish(TaskResult<GoogleLoginFinishMessage> taskResult) {
                if (listener == null) return;
                if (taskResult.isError()) {
                    listener.onFail(taskResult.getErrorResult());
                } else {
                    if (taskResult.getFinishResult().isCancel()) {
                        listener.onCancel();
                    } else {
                        GoogleAccount googleAccount = new GoogleAccount(taskResult.getFinishResult().getSignedInAccount());
                        listener.onSucceed(googleAccount);
                    }
                }
            }
        });
    }

    @Override
    public void silentLogin(Activity activity, final AdditionLoginListener<GoogleAccount> listener) {

    }

    @Override
    public void logout(Activity activity, final AdditionLogoutListener listener) {
        BaseTask.runTask(GoogleLogoutTask.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<Object>() {
            @Override
            public void onFinish(TaskResult<Object> taskResult) {
                if (listener == null) return;
                if (taskResult.isError()) {
                    listener.onFail(taskResult.getErrorResult());
                } else {
                    listener.onSucceed();
                }
            }
        });
    }


    /**
     * Handles only GOOGLE_RC_SIGN_IN and ignores every other request code. Success wraps the
     * signed-in account for the stored listener.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                if (GoogleLoginManager.getInstance().listener != null) {
                    GoogleLoginManager.getInstance().listener.onSucceed(new GoogleAccount(account));
                }
            } else {
                String msg = result.getStatus().getStatusMessage();
                int errorCode = result.getStatus().getStatusCode();

                LogUtil.i("onActivityResult errorCode:" + errorCode + " errorMsg:" + msg);
                if (listener != null) {
                    // Status codes 12501 and 16 are reported as a cancel. Any other status becomes
                    // a failure whose error code is the status code itself, with the status
                    // message appended.
                    if (errorCode == 12501 || errorCode == 16) {
                        listener.onCancel();
                    } else {
                        listener.onFail(BranelinSDKError.newBuilder(errorCode).setClientMessage("Login Error:" + msg).setErrorDomain("SDKErrorDomainSDKClient").build());

                    }
                }
            }
        }
    }


    /**
     * Fails with 100002 when no activity is given. Otherwise it signs out a client built with
     * DEFAULT_GAMES_SIGN_IN and reports success once the sign-out task completes, whatever the
     * task's outcome.
     */
    private void signOut2(final Activity activity, final AdditionLogoutListener listener) {

        if (activity == null) {
            if (listener != null) {
                listener.onFail(BranelinSDKError.newBuilder(100002).setClientMessage("Param Error:activity null").setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        BranelinSDKEvents.logSDKInfo("SDK_GoogleLogout", new BranelinSDKModuleInfo("sdk", "googlelogin"));
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // Passing the activity ties the listener to that activity's lifecycle.
        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {

            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                task.isSuccessful();
                if (listener != null) {
                    listener.onSucceed();
                }
            }
        });
    }

    /**
     * Wraps the caller's listener in a new relay stored on the singleton, where onActivityResult
     * finds it. The sign-in intent is launched only after sign-out reports success.
     */
    private void loginWithListener(final Activity activity, final AdditionLoginListener<GoogleAccount> listener) {
        final GoogleLoginManager loginManager = GoogleLoginManager.getInstance();
        loginManager.listener = new AdditionLoginListener<GoogleAccount>() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onFail(BranelinSDKError info) {
                listener.onFail(info);
            }

            @Override
            public void onSucceed(GoogleAccount account) {
                listener.onSucceed(account);
            }
        };
        // Sign out first so the account picker is shown again
        signOut2(activity, new AdditionLogoutListener() {
            @Override
            public void onFail(BranelinSDKError info) {

            }

            @Override
            public void onSucceed() {
                launchSignInIntent(activity);
            }
        });

    }


    private void launchSignInIntent(final Activity activity) {
        // Asks for profile, email and an id token for clientId, so clientId must already have been
        // set by GoogleLoginTask.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestIdToken(clientId)
                .requestEmail()
                .build();

        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, gso);
        Intent intent = signInClient.getSignInIntent();
        // ActivityLauncher delivers the result to this callback. The callback always passes
        // GOOGLE_RC_SIGN_IN, so the request-code check in onActivityResult matches.
        ActivityLauncher.init(activity).startActivityForResult(intent, new ActivityLauncher.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                GoogleLoginManager.getInstance().onActivityResult(activity, GOOGLE_RC_SIGN_IN, resultCode, data);
            }
        });
    }

    /**
     * Used only to route through onActivityResult. It is never handed to the platform as a request
     * code.
     */
    private static final int GOOGLE_RC_SIGN_IN = 111111;

    /**
     * Login and logout tasks return the same class from getSingleTag, so SingleTask sees both
     * under one shared tag.
     */
    public abstract static class GoogleAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage>
            extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return GoogleAccountBaseTask.class;
        }
    }


    public static class GoogleLoginTask extends GoogleAccountBaseTask<GoogleLoginStartInfo, GoogleLoginFinishMessage> {

        @Override
        protected void onStart(final GoogleLoginStartInfo startInfo, final BaseTask<GoogleLoginStartInfo, GoogleLoginFinishMessage>.CallbackHelper callbackHelper) {

            // Sign-in needs an Activity. A null or non-Activity context fails with 100002, and the
            // message names the context's class or "null".
            if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
                String contextClassName = startInfo.getContext() == null ? "null" : startInfo.getContext().getClass().getName();
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("Param Error:contextNotActivity:" + contextClassName).setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            // The default is an empty string, so a missing config entry fails the blank check
            // below rather than starting sign-in without a client id.
            clientId = SubSDKConfigManager.getInstance().getStringConfig("google_play_games_client_id", startInfo.getContext(), "");
            if (StringUtil.isBlank(clientId)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("Param Error:google_play_games_client_id is null").setErrorDomain("SDKErrorDomainSDKClient").build());

                return;
            }
            // Logs the start event together with the isSilently flag, which is put through an
            // anonymous HashMap initialiser.
            BranelinSDKEvents.logSDKInfo("SDK_GoogleLogin", new HashMap() {
                {
                    put("isSilently", startInfo.isSilently());
                }
            }, new BranelinSDKModuleInfo("sdk", "googlelogin"));

            // Only a non-silent start launches sign-in, and login always passes false.
            if (!startInfo.isSilently()) {
                getInstance().loginWithListener((Activity) startInfo.getContext(), new AdditionLoginListener<GoogleAccount>() {
                    @Override
                    public void onCancel() {
                        GoogleLoginFinishMessage finishMessage = new GoogleLoginFinishMessage().setCancel(true);
                        callbackHelper.onFinish(finishMessage);
                    }

                    @Override
                    public void onFail(BranelinSDKError info) {
                        callbackHelper.onError(info);
                    }

                    @Override
                    public void onSucceed(GoogleAccount account) {
                        // Unwraps to the raw GoogleSignInAccount because the finish message holds
                        // that type. login wraps it again in a new GoogleAccount.
                        GoogleLoginFinishMessage finishMessage = new GoogleLoginFinishMessage().setSignedInAccount(account != null ? account.getRealAccount() : null);
                        callbackHelper.onFinish(finishMessage);
                    }
                });
            }

        }

        @Override
        public String getTaskName() {
            return "GoogleLoginTask";
        }
    }

    /**
     * Carries the Activity context and the silently flag that GoogleLoginTask checks before
     * starting sign-in.
     */
    static class GoogleLoginStartInfo extends BaseTaskStartInfo {
        public GoogleLoginStartInfo(Context context) {
            this(context, false);
        }

        public boolean isSilently() {
            return silently;
        }

        public GoogleLoginStartInfo(Context context, boolean silently) {
            super(context);
            this.silently = silently;
        }

        boolean silently;
    }

    /**
     * A null context reaches signOut2 as a null activity and fails with 100002 there.
     */
    public static class GoogleLogoutTask extends GoogleAccountBaseTask<BaseTaskStartInfo, Object> {
        @Override
        protected void onStart(BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, Object>.CallbackHelper callbackHelper) {
            GoogleLoginManager.getInstance().signOut2((Activity) startInfo.getContext(), new BaseAdditionLoginManager.AdditionLogoutListener() {
                @Override
                public void onFail(BranelinSDKError info) {
                    callbackHelper.onError(info);
                }

                @Override
                public void onSucceed() {
                    callbackHelper.onFinish(null);
                }
            });
        }

        @Override
        public String getTaskName() {
            return "GoogleLogoutTask";
        }
    }

    /**
     * Holds either the cancel flag or the signed-in account. Both setters return this so they can
     * be chained on construction.
     */
    private static class GoogleLoginFinishMessage {
        GoogleSignInAccount signedInAccount;
        boolean cancel = false;

        public GoogleSignInAccount getSignedInAccount() {
            return signedInAccount;
        }

        public boolean isCancel() {
            return cancel;
        }

        public GoogleLoginFinishMessage setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public GoogleLoginFinishMessage setSignedInAccount(GoogleSignInAccount signedInAccount) {
            this.signedInAccount = signedInAccount;
            return this;
        }


    }


}
