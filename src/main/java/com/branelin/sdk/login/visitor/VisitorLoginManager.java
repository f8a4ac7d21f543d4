/*
 * Logs a visitor in by resolving a lasting guest uuid and wrapping it in a VisitorAccount. login
 * and silentLogin differ only in the isSilently value they log; both run VisitorLoginTask through
 * BaseTask.runTask and pass its result to the listener. The task reuses the uuid saved in
 * preferences. Failing that, it asks CmdFindTourist once for an id tied to the Android id, or else
 * generates a uuid locally. Preferences keep the outcome, so later logins return the same id.
 */
package com.branelin.sdk.login.visitor;

import android.app.Activity;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdFindTourist;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.util.HashMap;
import java.util.UUID;

public class VisitorLoginManager extends BaseAdditionLoginManager<VisitorAccount> {

    /**
     * Created lazily by getInstance; the private constructor stops other classes from making more.
     */
    private static VisitorLoginManager instance;
    private VisitorLoginManager(){};


    /**
     * The activity also goes into the VisitorAccount, which uses it later to look up the Android
     * id for its login parameters. With a null listener the result is dropped.
     */
    private void startLogin(final Activity activity, final AdditionLoginListener<VisitorAccount> loginListener) {

        BaseTaskStartInfo loginStartInfo = new BaseTaskStartInfo(activity);

        BaseTask.runTask(VisitorLoginTask.class, loginStartInfo, new BaseTask.FinishListner<VisitorLoginFinishMessage>() {

            @Override
            public void onFinish(TaskResult<VisitorLoginFinishMessage> result) {
                if (loginListener == null) {
                    return;
                }
                if (result.isError()) {
                    loginListener.onFail(result.getErrorResult());
                } else {
                    VisitorLoginFinishMessage finishMessage = result.getFinishResult();
                    VisitorAccount visitorAccount = new VisitorAccount(activity,finishMessage.getUuid());

                    loginListener.onSucceed(visitorAccount);
                }
            }
        });
    }

    public static VisitorLoginManager getInstance(){

        if (instance == null) {
            instance = new VisitorLoginManager();
        }
        return instance;
    }

    @Override
    public void login(Activity activity, AdditionLoginListener<VisitorAccount> loginListener) {
        // The double-brace HashMap is an anonymous subclass holding one entry, isSilently, which
        // is logged with the event.
        BranelinSDKEvents.logSDKInfo("SDK_VisitorLogin", new HashMap() {{
            put("isSilently", false);
        }}, new BranelinSDKModuleInfo("sdk", "login"));
        startLogin(activity, loginListener);
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<VisitorAccount> loginListener) {
        BranelinSDKEvents.logSDKInfo("SDK_VisitorLogin", new HashMap() {{
            put("isSilently", true);
        }}, new BranelinSDKModuleInfo("sdk", "login"));
        startLogin(activity, loginListener);
    }

    /**
     * Nothing is cleared, so the saved uuid survives logout and the next login returns the same
     * visitor.
     */
    @Override
    public void logout(Activity activity, AdditionLogoutListener logoutListener) {
        BranelinSDKEvents.logSDKInfo("SDK_VisitorLogout", new BranelinSDKModuleInfo("sdk", "login"));

        if (logoutListener != null) {
            logoutListener.onSucceed();
        }
    }

    public static class VisitorLoginTask extends VisitorAccountBaseTask<BaseTaskStartInfo, VisitorLoginFinishMessage> {
        private String uuid;
        @Override
        protected void onStart(final BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, VisitorLoginFinishMessage>.CallbackHelper callback) {
            if (startInfo.getContext() == null) {
                callback.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("Param Error:contextEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
            if (!(startInfo.getContext() instanceof Activity)) {
                callback.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("Param Error:contextNotActivity:" + startInfo.getContext().getClass().getName())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
            BranelinSDKEvents.logSDKInfo("SDK_VisitorLogin", new BranelinSDKModuleInfo("sdk", "wechatlogin"));


            // Three cases follow. A saved uuid is returned at once. With none saved and no lookup
            // done yet, the server lookup decides. With none saved after a lookup, a new uuid is
            // generated and saved.
            uuid = PreferencesUtil.getString(startInfo.getContext(),"login_visitor_uuid");
            boolean isFindVisitorId = PreferencesUtil.getBoolean(startInfo.getContext(),"is_find_visitor_id");
            if (StringUtil.isBlank(uuid)) {
                if (! isFindVisitorId) {
                    CmdFindTourist cmdFindTourist = new CmdFindTourist();
                    cmdFindTourist.fetchValidTouristId(FingerInfo.getFinger(startInfo.getContext()).getAndroid_id(startInfo.getContext()),new CmdFindTourist.CmdFindTouristListener() {
                        @Override
                        public void onSuccess(String userPuid) {
                            LogUtil.d("CmdFindTourist---onSuccess:"+userPuid);
                            // A blank server answer falls back to a generated uuid. Both keys are
                            // written before finishing, so later logins find the uuid and skip the
                            // lookup.
                            if (StringUtil.isBlank(userPuid)) {
                                uuid = generateUuid();
                            }else{
                                uuid = userPuid;
                            }
                            PreferencesUtil.putString(startInfo.getContext(),"login_visitor_uuid",uuid);
                            PreferencesUtil.putBoolean(startInfo.getContext(),"is_find_visitor_id",true);
                            callback.onFinish(new VisitorLoginFinishMessage(uuid));
                        }

                        @Override
                        public void onError(BranelinSDKError error) {
                            // On error neither preference is written, so the next login repeats
                            // the lookup.
                            callback.onError(error);
                        }
                    });
                }else{
                    // is_find_visitor_id is not written here because it is already true on this
                    // branch.
                    uuid = generateUuid();
                    PreferencesUtil.putString(startInfo.getContext(),"login_visitor_uuid",uuid);
                    callback.onFinish(new VisitorLoginFinishMessage(uuid));
                }
            }else{
                callback.onFinish(new VisitorLoginFinishMessage(uuid));
            }

        }

        private String generateUuid(){
            // Strips the four hyphens from a random UUID, so the 36-character 8-4-4-4-12 form
            // becomes 32 hex characters.
            String uuid = UUID.randomUUID().toString().replace("-","");
            LogUtil.d("VisitorLoginManager---getPuid: "+ uuid);
            return uuid;
        }

        @Override
        public String getTaskName() {
            return null;
        }
    }

    private static class VisitorLoginFinishMessage {
        private String uuid;
        public VisitorLoginFinishMessage(String uuid) {
            this.uuid = uuid;
        }
        public String getUuid() {
            return uuid;
        }
    }

    /**
     * getSingleTag returns this base class, so every visitor task gives SingleTask one shared tag.
     */
    public abstract static class VisitorAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return VisitorAccountBaseTask.class;
        }
    }
}
