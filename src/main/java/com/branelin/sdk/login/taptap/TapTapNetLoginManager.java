/*
 * Drives TapTap login and logout for CN games through tasks that first make sure the TapTap SDK is
 * initialised. isSupportTapTapLogin reads the client id and token from the CN online params once
 * and caches the outcome, and initTapTapSDK uses those values for a single init attempt. login
 * takes the request stored by init and runs the login task, which calls loginWithScopes and turns
 * the callback into a TapTapNetAccount. It then copies the request's verify flag and auth code
 * onto a successful account. Logout runs a task that initialises the SDK if needed, then logs out.
 */
package com.branelin.sdk.login.taptap;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.HashMap;

import org.json.JSONObject;

public class TapTapNetLoginManager extends BaseAdditionLoginManager<TapTapNetAccount> {
    private String clientId;
    private String clientToken;
    /**
     * Null until the first init attempt for a CN game, then false or true; this class never resets
     * it, so a failed attempt is not retried.
     */
    private Boolean sdkInitialized;
    /**
     * Same three states: null means the online params have not been read yet.
     */
    private Boolean tapTapLoginSupported;

    public static TapTapNetLoginManager getInstance() {
        return TapTapNetLoginManager.Instance.instance;
    }

    // 初始化 SDK，仅限国内游戏
    public boolean initTapTapSDK(final Context context) {


        // Non-CN games return false before the cached state is touched, so each such call checks
        // again.
        if (AppUtils.isCNGame(context) == false)
            return false;

        if (null == sdkInitialized) {
            sdkInitialized = false; // 只尝试一次

            // This call also fills clientId and clientToken, which must be set before the options
            // are built on the next line.
            if (this.isSupportTapTapLogin()) {
                TapTapSdkOptions options = new TapTapSdkOptions(clientId, clientToken, 0);
                options.setEnableLog(AppUtils.isDebugApp(context));
                TapTapSdk.init(context, options);

                sdkInitialized = true;

                BranelinSDKEvents.logCustomEvent("initTapTapSDK", new HashMap<String, Object>() {
                    {
                        put("distributor", SDKConfigManager.getInstance().getFinalDistributor(context));
                        put("clientID", clientId);
                        put("clientToken", clientToken);
                    }
                });
            }
        }
        // Non-null here, since either it was set before or the block above assigned it, so
        // unboxing cannot fail.
        return sdkInitialized;
    }

    public boolean isSupportTapTapLogin() {

        if (null == tapTapLoginSupported) {
            tapTapLoginSupported = false;

            JSONObject sdkParams = OnlineParams.getInstance().getCnSDKParamObject();

            // Missing CN params leave the cached answer false, so later calls return false without
            // reading the params again.
            if (null == sdkParams) {
                return tapTapLoginSupported;
            }

            clientId = sdkParams.optString("taptap_clientID");
            clientToken = sdkParams.optString("taptap_clientToken");

            // Both values must be non-blank; a client id with a blank token still counts as
            // unsupported.
            if (StringUtil.isBlank(clientId) == false &&
                    StringUtil.isBlank(clientToken) == false) {
                tapTapLoginSupported = true;
            }

        }
        return tapTapLoginSupported;
    }

    @Override
    public void login(Activity activityContext, AdditionLoginListener<TapTapNetAccount> listener) {
        // The stored request is taken and cleared at once, so it applies to this login only and a
        // later init call cannot change it.
        SingleLoginTypeStartInfo request = loginInfo;
        loginInfo = null;
        BaseTaskStartInfo startInfo = new BaseTaskStartInfo(activityContext);
        BaseTask.runTask(TapTapNetLoginManager.TapTapLoginTask.class, startInfo, new BaseTask.FinishListner<TapTapNetAccount>() {
            @Override
            public void onFinish(TaskResult<TapTapNetAccount> taskResult) {
                if (taskResult.isError()) {
                    listener.onFail(BranelinSDKError.parseBranelinCoreError(taskResult.getBranelinCoreError()));
                } else {
                    TapTapNetAccount account = taskResult.getFinishResult();
                    // A cancelled authorization finishes as a marker account rather than an error,
                    // and goes to onCancel.
                    if (account.isCancel()) {
                        listener.onCancel();
                    } else {
                        if (request != null) {
                            account.setUserVerify(request.isUserVerify());
                            account.setAuthCode(request.getAuthCode());
                        }
                        listener.onSucceed(account);
                    }
                }
            }
        });
    }

    /**
     * Calls TapTap logout directly, without the init check that the task-based logout makes.
     */
    public void logout() {
        TapTapLogin.logout();
    }

    private SingleLoginTypeStartInfo loginInfo;

    private TapTapNetLoginManager() {
    }

    /** The game's request for the next login: user verify first, or the auth code of that verify. */
    public static void init(SingleLoginTypeStartInfo info) {
        // Replaces any earlier request that login has not yet taken.
        getInstance().loginInfo = info;
    }

    @Override
    public void logout(Activity activityContext, AdditionLogoutListener listener) {
        // Errors from the logout task are converted with parseBranelinCoreError, as in login.
        BaseTask.runTask(TapTapNetLoginManager.TapTapLogoutTask.class, new BaseTaskStartInfo(activityContext), new BaseTask.FinishListner<Object>() {
            @Override
            public void onFinish(TaskResult<Object> taskResult) {
                if (taskResult.isError()) {
                    listener.onFail(BranelinSDKError.parseBranelinCoreError(taskResult.getBranelinCoreError()));
                } else {
                    listener.onSucceed();
                }
            }
        });
    }

    @Override
    public void silentLogin(Activity activityContext, AdditionLoginListener<TapTapNetAccount> listener) {
        // TapTapNet 不使用静默登录
    }

    private static class Instance {
        static TapTapNetLoginManager instance = new TapTapNetLoginManager();
    }

    public static class TapTapLoginTask extends TapTapNetLoginManager.TapTapAccountBaseTask<BaseTaskStartInfo, TapTapNetAccount> {
        public TapTapLoginTask() {
        }

        @Override
        protected void onStart(BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, TapTapNetAccount>.CallbackHelper helper) {
            // Fails with 100002 when the game is not CN or the client id or token is blank, since
            // init returns false in each of these cases.
            if (!getInstance().initTapTapSDK(startInfo.getContext())) {
                helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainMessage("clientID and clientToken is empty").setDomainCode(100002).build());
                return;
            }

            String[] scopes = new String[]{"public_profile"};
            TapTapCallback callBack = new TapTapCallback<TapTapAccount>() {

                @Override
                public void onCancel() {
                    LogUtil.d("login", "TapTap authorization cancelled");
                    // The marker account carries no ids or keys, only the cancel flag.
                    helper.onFinish(new TapTapNetAccount().setCancel(true));
                }

                @Override
                public void onFail(TapTapException e) {
                    LogUtil.d("login", "TapTap authorization failed. cause: " + e.getMessage());
                    // Any TapTap failure uses domain code -1, with the exception's text as the
                    // message.
                    helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainMessage(e.toString()).setDomainCode(-1).build());
                }

                @Override
                public void onSuccess(TapTapAccount accountInfo) {
                    // TapTap 授权成功的回调
                    TapTapAccount tapTapAccount = TapTapLogin.getCurrentTapAccount();

                    // Account data comes from TapTapLogin's current account, not the callback
                    // argument; when that account is null, the task fails with 100007.
                    if (tapTapAccount != null) {
                        AccessToken accessToken = tapTapAccount.getAccessToken();
                        String openId = tapTapAccount.getOpenId();
                        String userName = tapTapAccount.getName();
                        String userAvatar = tapTapAccount.getAvatar();
                        String kid = accessToken.getKid();
                        String macKey = accessToken.getMacKey();

                        helper.onFinish(new TapTapNetAccount(kid, macKey, userAvatar, userName, openId));
                    } else {
                        helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainMessage("token is empty").setDomainCode(100007).build());
                    }
                }
            };

            // The start context is cast to Activity; login builds it from its Activity, so the
            // cast holds on that path.
            TapTapLogin.loginWithScopes((Activity) startInfo.getContext(), scopes, callBack);

        }

        @Override
        public String getTaskName() {
            return null;
        }
    }

    public static class TapTapLogoutTask extends TapTapNetLoginManager.TapTapAccountBaseTask<BaseTaskStartInfo, Object> {
        public TapTapLogoutTask() {
        }

        @Override
        protected void onStart(BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, Object>.CallbackHelper helper) {
            if (!getInstance().initTapTapSDK(startInfo.getContext())) {
                helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(0).setDomainMessage("").build());
                return;
            }

            // Finishes with a null result; the logout listener does not read it and just calls
            // onSucceed.
            TapTapLogin.logout();
            helper.onFinish(null);
        }

        @Override
        public String getTaskName() {
            return null;
        }
    }

    /**
     * Returns this base class as the single tag, and both login and logout tasks inherit it, so
     * SingleTask sees them under the same tag.
     */
    public abstract static class TapTapAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        public TapTapAccountBaseTask() {

        }

        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return TapTapNetLoginManager.TapTapAccountBaseTask.class;
        }
    }
}
