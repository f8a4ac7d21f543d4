/*
 * Runs Facebook login and logout as tasks on one shared manager. login and silentLogin start
 * FacebookLoginTask, which checks for an Activity, stores a fresh CallbackManager on the
 * singleton, registers callbacks and opens the Facebook login UI. The result only reaches those
 * callbacks if the host forwards its activity results to onActivityResult. A successful login then
 * waits for a Graph "me" request before the task finishes, and startLoginTask turns the finish
 * message into a FacebookAccount. Logout runs FaceBookLogoutTask, which clears the current SDK
 * token.
 */
package com.branelin.sdk.login.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Facebook账户登陆
 */

public class FacebookLoginManager extends BaseAdditionLoginManager<FacebookAccount> {


    /**
     * The nested holder class is initialised on first use, so every caller shares one manager.
     * That manager holds appId and the current CallbackManager.
     */
    public static FacebookLoginManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        static FacebookLoginManager instance = new FacebookLoginManager();
    }


    /**
     * Passed to each FacebookAccount as its bonus value.
     */
    private String appId;
    /**
     * Replaced by each login task run. It stays null until the first login, and until then
     * onActivityResult forwards nothing.
     */
    private CallbackManager callbackManager = null;

    public void init(String appId) {
        this.appId = appId;
    }


    @Override
    public void login(Activity activity, final AdditionLoginListener<FacebookAccount> listener) {
        startLoginTask(activity, false, listener);
    }

    @Override
    public void silentLogin(Activity activity, final AdditionLoginListener<FacebookAccount> listener) {
        startLoginTask(activity, true, listener);
    }

    /**
     * Maps the task result for the listener. An error goes to onFail and a cancel flag goes to
     * onCancel. Otherwise the finish message's token and profile values become a FacebookAccount,
     * with appId as its bonus value. A null listener drops the result.
     */
    private void startLoginTask(Activity activity, boolean silently, final AdditionLoginListener<FacebookAccount> listener) {
        FacebookLoginManager.getInstance().init(appId);
        BaseTask.runTask(FacebookLoginTask.class, new FacebookLoginStartInfo(activity, silently), new BaseTask.FinishListner<FacebookLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<FacebookLoginFinishMessage> taskResult) {
                if (listener == null) return;
                if (taskResult.isError()) {
                    listener.onFail(taskResult.getErrorResult());
                } else {
                    if (taskResult.getFinishResult().isCancel()) {
                        listener.onCancel();
                    } else {
                        FacebookAccount facebookAccount = new FacebookAccount(taskResult.getFinishResult().getAccessToken()
                                , taskResult.getFinishResult().getAvatar(), taskResult.getFinishResult().getNickName(), taskResult.getFinishResult().getEmail(), appId);
                        listener.onSucceed(facebookAccount);
                    }
                }
            }
        });
    }

    /**
     * Login and logout tasks return the same class from getSingleTag, so SingleTask sees both
     * under one shared tag rather than one tag per subclass.
     */
    public abstract static class FacebookAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage>
            extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return FacebookAccountBaseTask.class;
        }
    }


    public static class FacebookLoginTask extends FacebookAccountBaseTask<FacebookLoginStartInfo, FacebookLoginFinishMessage> {

        @Override
        protected void onStart(final FacebookLoginStartInfo startInfo, final BaseTask<FacebookLoginStartInfo, FacebookLoginFinishMessage>.CallbackHelper callbackHelper) {

            // Login needs an Activity to show the Facebook UI. A null context or a non-Activity
            // context fails with 100002 before any callback is registered.
            if (startInfo.getContext() == null) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextEmpty").setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            } else if (!(startInfo.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextNotActivity:" + startInfo.getContext().getClass().getName()).setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            BranelinSDKEvents.logSDKInfo("SDK_FacebookLogin", new BranelinSDKModuleInfo("sdk", "facebooklogin"));
            // A new CallbackManager is created for each attempt and kept on the singleton.
            // onActivityResult can then hand it the returned intent, and without that hand-off
            // none of the callbacks below would fire.
            CallbackManager callbackManager = CallbackManager.Factory.create();
            getInstance().setCallbackManager(callbackManager);
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            LogUtil.i("FacebookLoginManager 1");
                            final AccessToken accessToken = loginResult.getAccessToken();
                            // Login yields only the token, so a Graph "me" request fetches the
                            // profile. The task finishes when this request completes, not when
                            // login itself succeeds.
                            GraphRequest request = GraphRequest.newMeRequest(
                                    accessToken,
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            // These start empty so that a missing field, or a null
                                            // response object whose optString throws, still
                                            // produces a finish message with blanks instead of
                                            // failing the login.
                                            String email = "";
                                            String profileImageUrl = "";
                                            String name = "";
                                            try {
                                                email = object.optString("email");
                                                name = object.optString("name");
                                                // The avatar is the Graph picture path for the user
                                                // id in its large size. For example, id 123 gives
                                                // ".../123/picture?type=large", built without any
                                                // further request.
                                                profileImageUrl = "https://graph.facebook.com/" + object.optString("id") + "/picture?type=large";
                                                LogUtil.i("FacebookLoginManager email:" + email + " name:" + name + " profileImageUrl:" + profileImageUrl);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogUtil.i("FacebookLoginManager 2:" + e);

                                            }

                                            FacebookLoginFinishMessage finishMessage = new FacebookLoginFinishMessage(accessToken, profileImageUrl, name, email);
                                            callbackHelper.onFinish(finishMessage);
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            // Limits the reply to id, name and email, the three values read in
                            // onCompleted.
                            parameters.putString("fields", "id,name,email");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }

                        @Override
                        public void onCancel() {
                            LogUtil.i("FacebookLoginManager 3");
                            // A cancel message carries no token. startLoginTask checks isCancel
                            // first, so the null token is never used.
                            FacebookLoginFinishMessage finishMessage = new FacebookLoginFinishMessage().setCancel(true);
                            callbackHelper.onFinish(finishMessage);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            // On an authorization error with a current token still present, the
                            // SDK session is logged out and the token cleared, so the next attempt
                            // starts with no session.
                            if (error instanceof FacebookAuthorizationException) {
                                if ((AccessToken.getCurrentAccessToken() != null)) {
                                    LoginManager.getInstance().logOut();
                                    AccessToken.setCurrentAccessToken(null);

                                }
                            }
                            LogUtil.e("Facebook Login onError:" + error.toString());
                            // Every Facebook error becomes code 102000, with the SDK's own message
                            // as the client message.
                            BranelinSDKError building = BranelinSDKError.newBuilder(102000).setClientMessage(error.getMessage()).setErrorDomain("SDKErrorDomainSDKClient").build();
                            callbackHelper.onError(building);
                        }
                    });
            // Opens the login UI asking for public_profile and email. The outcome arrives later
            // through onActivityResult and the callback registered above.
            loginManager.logInWithReadPermissions((Activity) startInfo.getContext(), Arrays.asList("public_profile", "email"));

        }


        @Override
        public String getTaskName() {
            return "FacebookLoginTask";
        }
    }

    /**
     * The hosting activity has to forward its results here. The method returns true whether or not
     * a CallbackManager was set.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (null != callbackManager) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
        return true;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    /**
     * Carries the Activity context and whether the login was started through silentLogin.
     */
    static class FacebookLoginStartInfo extends BaseTaskStartInfo {
        public FacebookLoginStartInfo(Context context) {
            this(context, false);
        }

        public boolean isSilently() {
            return silently;
        }

        public FacebookLoginStartInfo(Context context, boolean isSilently) {
            super(context);
            silently = isSilently;
        }

        boolean silently;
    }

    /**
     * Carries either a cancel flag or the token and profile values. The no-argument constructor
     * with setCancel(true) is the cancel form, and it leaves the other fields null.
     */
    private static class FacebookLoginFinishMessage {
        public FacebookLoginFinishMessage(AccessToken accessToken, String avatar, String nickName, String email) {
            this.accessToken = accessToken;
            this.avatar = avatar;
            this.nickName = nickName;
            this.email = email;
        }

        private AccessToken accessToken;
        private String avatar;

        public FacebookLoginFinishMessage() {

        }

        public AccessToken getAccessToken() {
            return accessToken;
        }

        public String getAvatar() {
            return avatar;
        }


        public String getNickName() {
            return nickName;

        }

        public String getEmail() {
            return email;
        }

        private String nickName;
        private String email;

        boolean cancel = false;

        public boolean isCancel() {
            return cancel;
        }

        public FacebookLoginFinishMessage setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }
    }

    /**
     * Runs FaceBookLogoutTask and passes its error or success to the listener. A null listener
     * drops the result.
     */
    @Override
    public void logout(Activity activity, final BaseAdditionLoginManager.AdditionLogoutListener listener) {
        BaseTask.runTask(FaceBookLogoutTask.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<Object>() {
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

    public static class FaceBookLogoutTask extends FacebookAccountBaseTask<BaseTaskStartInfo, Object> {
        @Override
        protected void onStart(BaseTaskStartInfo baseTaskStartInfo, final BaseTask<BaseTaskStartInfo, Object>.CallbackHelper callbackHelper) {
            FacebookLoginManager.getInstance().logOutFacebook(new BaseAdditionLoginManager.AdditionLogoutListener() {
                @Override
                public void onFail(BranelinSDKError error) {
                    callbackHelper.onError(error);
                }

                @Override
                public void onSucceed() {
                    callbackHelper.onFinish(null);
                }
            });
        }

        @Override
        public String getTaskName() {
            return null;
        }
    }

    /**
     * Logs out and clears the token only when a current token exists and has not expired. In every
     * case the listener is then told that logout succeeded.
     */
    private void logOutFacebook(BaseAdditionLoginManager.AdditionLogoutListener logoutListener) {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        boolean accessTokenValid = currentAccessToken != null && !currentAccessToken.isExpired();
        if (accessTokenValid) {
            LoginManager.getInstance().logOut();
            AccessToken.setCurrentAccessToken(null);
        }
        logoutListener.onSucceed();
    }

}
