/*
 * Runs the OPPO game-center login as a task and reports the outcome to a login listener. login and
 * silentLogin both start the same task and differ only in the silent flag, which is logged as an
 * event. The task checks that the start context is an Activity and calls doLogin; on success it
 * calls doGetTokenAndSsoid, parses token and ssoid from the returned JSON and finishes with an
 * OppoNetAccount. A failure at each step becomes an SDK error with its own code, and
 * startLoginTask maps the task result to onFail, onCancel or onSucceed. Logout makes no SDK call.
 */
package com.branelin.sdk.login.oppoNet;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoNetLoginManager extends BaseAdditionLoginManager<OppoNetAccount> {
    AdditionLoginListener<OppoNetAccount> loginListener = null;

    public static OppoNetLoginManager getInstance() {
        return OppoNetLoginManager.Instance.instance;
    }

    @Override
    public void login(Activity activityContext, AdditionLoginListener<OppoNetAccount> listener) {
        startLoginTask(activityContext, false, listener);
    }

    @Override
    public void logout(Activity activityContext, AdditionLogoutListener listener) {
        // No OPPO SDK call is made here; a non-null listener is told of success at once.
        if (listener != null) {
            listener.onSucceed();
        }
    }

    @Override
    public void silentLogin(Activity activityContext, AdditionLoginListener<OppoNetAccount> listener) {
        startLoginTask(activityContext, true, listener);
    }

    /**
     * isBackGroud becomes the start info's silently flag; in the task shown it only feeds the
     * logged event, so silent and normal login make the same SDK calls.
     */
    private void startLoginTask(Activity activityContext, boolean isBackGroud, AdditionLoginListener<OppoNetAccount> listener) {
        BaseTask.runTask(OppoNetLoginManager.OppoNetLoginTask.class, new OppoNetLoginManager.OppoNetLoginStartInfo(activityContext, isBackGroud), new BaseTask.FinishListner<OppoNetLoginManager.OppoNetLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<OppoNetLoginManager.OppoNetLoginFinishMessage> taskResult) {
                // With a null listener the task still runs, but its result is dropped.
                if (listener == null) {
                    return;
                }
                // Checks run in the order error, cancel, success, so a finish message reaches
                // onSucceed only when it is neither an error nor marked cancelled.
                if (taskResult.isError()) {
                    listener.onFail(taskResult.getErrorResult());
                } else if (taskResult.getFinishResult().isCancel()) {
                    listener.onCancel();
                } else {
                    listener.onSucceed(taskResult.getFinishResult().getSignedInAccount());
                }
            }
        });
    }

    public OppoNetLoginManager() {
    }

    /**
     * Holder whose static field is created when the class is first initialised, which happens on
     * the first getInstance call.
     */
    private static class Instance {
        static OppoNetLoginManager instance = new OppoNetLoginManager();
    }

    public static class OppoNetLoginTask extends OppoNetAccountBaseTask<OppoNetLoginManager.OppoNetLoginStartInfo, OppoNetLoginManager.OppoNetLoginFinishMessage> {
        @Override
        protected void onStart(final OppoNetLoginManager.OppoNetLoginStartInfo startInfo, final BaseTask<OppoNetLoginManager.OppoNetLoginStartInfo, OppoNetLoginManager.OppoNetLoginFinishMessage>.CallbackHelper helper) {
            // Both context checks fail with code 100002 before any event is logged or SDK call
            // made; the second appends the context's class name after contextNotActivity:.
            if (startInfo.getContext() == null) {
                helper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextEmpty").setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            if (!(startInfo.getContext() instanceof Activity)) {
                helper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextNotActivity:" + startInfo.getContext().getClass().getName()).setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            // Logs the silent flag under the sdk / opponetlogin module before the login call.
            BranelinSDKEvents.logSDKInfo("SDK_OppoNetLogin", new HashMap() {
                {
                    put("isSilently", startInfo.isSilently());
                }
            }, new BranelinSDKModuleInfo("sdk", "opponetlogin"));

            try {
                GameCenterSDK.getInstance().doLogin(startInfo.getContext(), new ApiCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // Token and ssoid are fetched only after doLogin reports success, inside
                        // its callback.
                        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                            @Override
                            public void onSuccess(String s) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String token = jsonObject.getString("token");
                                    try {
                                        // The token is stored URL-encoded as UTF-8; if encoding
                                        // throws, the raw token read from the JSON is kept.
                                        token = URLEncoder.encode(token, "UTF-8");
                                    } catch (UnsupportedEncodingException ex) {
                                        LogUtil.e("编码错误");
                                        ex.printStackTrace();
                                    }
                                    String ssoid = jsonObject.getString("ssoid");

                                    // cancel keeps its default of false, so this message leads to
                                    // onSucceed in startLoginTask.
                                    OppoNetLoginFinishMessage finishMessage = new OppoNetLoginFinishMessage();
                                    finishMessage.setSignedInAccount(new OppoNetAccount(token, ssoid));
                                    helper.onFinish(finishMessage);
                                } catch (JSONException e1) {
                                    // A missing token or ssoid key, or text that is not JSON,
                                    // makes the constructor or getString throw, and the raw
                                    // response becomes the client message of error 10039.
                                    e1.printStackTrace();
                                    helper.onError(BranelinSDKError.newBuilder(10039).setClientMessage(s).setErrorDomain("SDKErrorDomainSDKClient").build());
                                }
                            }

                            @Override
                            public void onFailure(String s, int i) {
                                // A failed token fetch uses 10038, keeping it apart from a doLogin
                                // failure, which uses 10037.
                                helper.onError(BranelinSDKError.newBuilder(10038).setClientMessage(s).setErrorDomain("SDKErrorDomainSDKClient").build());
                            }
                        });
                    }

                    @Override
                    public void onFailure(String s, int i) {
                        helper.onError(BranelinSDKError.newBuilder(10037).setClientMessage(s).setErrorDomain("SDKErrorDomainSDKClient").build());
                    }
                });
            } catch (Exception e) {
                // An exception thrown synchronously by doLogin gets the same 10037 code as its
                // failure callback, with the exception message as text.
                e.printStackTrace();
                helper.onError(BranelinSDKError.newBuilder(10037).setClientMessage(e.getMessage()).setErrorDomain("SDKErrorDomainSDKClient").build());
            }
        }

        @Override
        public String getTaskName() {
            return "OppoNetLoginTask";
        }
    }

    /**
     * Start info for the login task: the base class holds the context and this class adds the
     * silent flag; the one-argument constructor means a non-silent login.
     */
    static class OppoNetLoginStartInfo extends BaseTaskStartInfo {
        boolean silently;

        public OppoNetLoginStartInfo(Context context) {
            this(context, false);
        }

        public boolean isSilently() {
            return this.silently;
        }

        public OppoNetLoginStartInfo(Context context, boolean silently) {
            super(context);
            this.silently = silently;
        }
    }

    /**
     * Returns its own abstract class as the single tag, and the OPPO login task inherits this, so
     * it reports that shared tag to SingleTask.
     */
    public abstract static class OppoNetAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return OppoNetAccountBaseTask.class;
        }
    }

    /**
     * Result of a finished login task: the signed-in account, plus a cancel flag that
     * startLoginTask checks before success. The setters return this so they can be chained.
     */
    private static class OppoNetLoginFinishMessage {
        OppoNetAccount signedInAccount;
        boolean cancel = false;

        public OppoNetAccount getSignedInAccount() {
            return this.signedInAccount;
        }

        public boolean isCancel() {
            return this.cancel;
        }

        public OppoNetLoginManager.OppoNetLoginFinishMessage setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public OppoNetLoginManager.OppoNetLoginFinishMessage setSignedInAccount(OppoNetAccount account) {
            this.signedInAccount = account;
            return this;
        }

    }


}
