/*
 * Runs Twitter sign-in as a task and hands the outcome to a login listener as a TwitterAccount.
 * login and silentLogin both go through startLoginTask, which starts TwitterLoginTask through
 * BaseTask.runTask. The task checks for an Activity, decrypts the consumer key and secret from the
 * value set with setEncryptKey, initializes the Twitter SDK and calls TwitterAuthClient.authorize.
 * The auth client is stored on the singleton so the host's onActivityResult can forward the
 * sign-in result to it. That result then reaches the authorize callback. So setEncryptKey must be
 * called before a login, and onActivityResult must be wired from the host Activity.
 */
package com.branelin.sdk.login.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

public class TwitterLoginManager extends BaseAdditionLoginManager<TwitterAccount> {

    /**
     * Null until the first login, and until then onActivityResult forwards nothing to Twitter;
     * every later login replaces it.
     */
    private TwitterAuthClient twitterAuthClient = null; //Twitter

    /**
     * Holder class: the JVM creates the single manager when Instance is first initialized, which
     * happens on the first getInstance call.
     */
    private static class Instance {
        static TwitterLoginManager instance = new TwitterLoginManager();
    }
    public static TwitterLoginManager getInstance() {
        return Instance.instance;
    }

    /**
     * Adapts the task result for the listener: an error result goes to onFail, and a finish
     * message becomes a TwitterAccount passed to onSucceed. With a null listener the result is
     * dropped.
     */
    private void startLoginTask(Activity activity, boolean silently, final AdditionLoginListener<TwitterAccount> loginListener) {
        TwitterLoginStartInfo loginStartInfo = new TwitterLoginStartInfo(activity, silently);
        BaseTask.runTask(TwitterLoginTask.class, loginStartInfo, new BaseTask.FinishListner<TwitterLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<TwitterLoginFinishMessage> result) {
                if (loginListener == null) {
                    return;
                }
                if (result.isError()) {
                    loginListener.onFail(result.getErrorResult());
                } else {
                    TwitterLoginFinishMessage finishMessage = result.getFinishResult();

                    // The constructor takes token, secret, nickname, then id, so the finish
                    // message's user name becomes the account's nickname.
                    TwitterAccount twitterAccount = new TwitterAccount(
                            finishMessage.getToken(),
                            finishMessage.getTokenSecret(),
                            finishMessage.getUserName(),
                            finishMessage.getUserId());

                    loginListener.onSucceed(twitterAccount);
                }
            }
        });
    }


    @Override
    public void login(Activity activity, AdditionLoginListener<TwitterAccount> loginListener) {
        startLoginTask(activity, false, loginListener);
    }

    /**
     * Differs from login only in the silently flag on the start info; TwitterLoginTask.onStart
     * does not read that flag.
     */
    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<TwitterAccount> loginListener) {
        startLoginTask(activity, true, loginListener);
    }

    /**
     * No Twitter session is cleared here; a non-null listener is told of success straight away.
     */
    @Override
    public void logout(Activity activity, AdditionLogoutListener logoutListener) {
        if (logoutListener != null) {
            logoutListener.onSucceed();
        }
    }

    /**
     * Must be called from the host Activity's onActivityResult so the Twitter auth flow can
     * deliver its result; returns true whether or not a client was set.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (twitterAuthClient != null) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
        return true;
    }

    /**
     * Encrypted consumer credentials read by TwitterLoginTask. If decryption throws or yields a
     * blank string, the task ends with the "twitter key is null" error.
     */
    private String encryptKey;

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setTwitterAuthClient(TwitterAuthClient twitterAuthClient) {
        this.twitterAuthClient = twitterAuthClient;
    }

    public static class TwitterLoginTask extends TwitterAccountBaseTask<TwitterLoginStartInfo, TwitterLoginFinishMessage> {
        @Override
        public String getTaskName() {
            return "TwitterLoginTask";
        }

        @Override
        protected void onStart(TwitterLoginStartInfo startInfo, final BaseTask<TwitterLoginStartInfo, TwitterLoginFinishMessage>.CallbackHelper callback) {
            // A null context and a non-Activity context both end with error 100002, because
            // authorize needs an Activity to launch from.
            if (startInfo.getContext() == null) {
                callback.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("contextEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
            if (!(startInfo.getContext() instanceof Activity)) {
                callback.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("contextNotActivity:" + startInfo.getContext().getClass().getName())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }

            LogUtil.d("twitter login start");

            BranelinSDKEvents.logSDKInfo("SDK_TwitterLogin", new BranelinSDKModuleInfo("sdk", "twitterlogin"));
            String twitterKey = null;
            try {
                // Any exception from decryption is printed and leaves twitterKey null, which the
                // blank check below turns into error 100002.
                twitterKey = AESUtil.decryptAesEcbP5_128_Base64("AES_KEY_16_BYTES", TwitterLoginManager.getInstance().getEncryptKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtil.isBlank(twitterKey)) {
                callback.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("twitter key is null")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
            // decrypted value holds the consumer key and secret separated by whitespace
            String[] result = twitterKey.split("\\s+");
            // For example, a decrypted "abc xyz" gives "abc" as the key and "xyz" as the secret; a
            // run of spaces or tabs counts as one separator.
            String TWITTER_KEY = result[0];
            String TWITTER_SECRET = result[1];
            TwitterConfig config = new TwitterConfig.Builder(startInfo.getContext())
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET))
                    .debug(false)
                    .build();
            // The SDK is initialized on every login with the newly decrypted credentials. This
            // comes before the TwitterAuthClient is built, because that client relies on the
            // initialized SDK.
            Twitter.initialize(config);

            TwitterAuthClient authClient = new TwitterAuthClient();
            authClient.authorize((Activity) startInfo.getContext(), new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    TwitterAuthToken authToken = result.data.getAuthToken();
                    //user_id, user_name token   tokenSecret
                    String token = authToken.token;
                    String tokenSecret = authToken.secret;
                    String userName = result.data.getUserName();
                    // getUserId returns a long, so appending "" gives its decimal text; for
                    // example, 12345 becomes "12345".
                    String userId = result.data.getUserId() + "";

                    LogUtil.i(String.format("twitter login successful userName:%s,userId:%S", userName, userId));

                    callback.onFinish(new TwitterLoginFinishMessage(token, tokenSecret, userName, userId));
                }

                @Override
                public void failure(TwitterException exception) {
                    LogUtil.e("twitter login fail:" + exception);

                    // On an auth failure, any cached active session is cleared before the error is
                    // reported, so a later attempt does not start from it; other Twitter errors
                    // keep the session. Code 103000 marks Twitter failures, apart from the 100002
                    // setup errors above.
                    if (exception instanceof TwitterAuthException) {
                        clearTwitterSession();
                    }

                    BranelinSDKError error = BranelinSDKError.newBuilder(103000)
                            .setClientMessage(exception.getMessage())
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build();
                    callback.onError(error);
                    exception.printStackTrace();
                }
            });
            // Stored after authorize has been called, so onActivityResult can forward the result
            // to this same client.
            TwitterLoginManager.getInstance().setTwitterAuthClient(authClient);
        }
    }

    /**
     * getSingleTag returns this base class, so every Twitter task subclass gives SingleTask the
     * same tag rather than its own class.
     */
    abstract static public class TwitterAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return TwitterAccountBaseTask.class;
        }
    }

    private void doNothing() {
    }

    // 清空缓存的twitter授权信息
    private static void clearTwitterSession() {
        TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (twitterSession != null) {
            TwitterCore.getInstance().getSessionManager().clearActiveSession();
        }
    }

    /**
     * Does nothing without an active session. Otherwise it calls verifyCredentials with
     * includeEntities false, skipStatus false and includeEmail true, then logs the name, id,
     * email, avatar and description.
     */
    private static void logVerifiedUserInfo() {
        TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (twitterSession == null) {
            return;
        }
        TwitterApiClient twitterApiClient = new TwitterApiClient(twitterSession);
        AccountService accountService = twitterApiClient.getAccountService();
        accountService.verifyCredentials(false, false, true).enqueue(new Callback<User>() {
            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
            }

            @Override
            public void success(Result<User> result) {
                User user = result.data;
                // Removing "_normal" drops the size suffix; for example, ".../abc_normal.jpg"
                // becomes ".../abc.jpg".
                String profileImageUrl = user.profileImageUrl.replace("_normal", "");//头像
                String idStr = user.idStr;
                LogUtil.d(String.format("twitter user info:%s,%s,%s,%s,%s", user.name, idStr, user.email, profileImageUrl, user.description));
            }
        });
    }

    /**
     * Carries the launch context and the silently flag into the task; the one-argument constructor
     * sets silently to false.
     */
    static class TwitterLoginStartInfo extends BaseTaskStartInfo {
        boolean silently;

        public TwitterLoginStartInfo(Context context) {
            this(context, false);
        }

        public TwitterLoginStartInfo(Context context, boolean silently) {
            super(context);
            this.silently = silently;
        }

        public boolean isSilently() {
            return silently;
        }
    }

    /**
     * Carries the four values read from the TwitterSession from the task's success callback back
     * to startLoginTask.
     */
    private static class TwitterLoginFinishMessage {
        private String token;
        private String tokenSecret;
        private String userName;
        private String userId;

        public TwitterLoginFinishMessage(String token, String tokenSecret, String userName, String userId) {
            this.token = token;
            this.tokenSecret = tokenSecret;
            this.userName = userName;
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public String getTokenSecret() {
            return tokenSecret;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }

}
