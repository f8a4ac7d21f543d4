/*
 * Runs QianGuo login as a task. login starts QianGuoLoginTask through BaseTask.runTask, and the
 * task calls QianGuoManager.login. The finish listener then splits the result three ways: fail on
 * error, cancel when the returned account isCancel, otherwise success. logout calls
 * QianGuoManager.logout and reports success at once.
 */
package com.branelin.sdk.qianguo;

import android.app.Activity;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

public class QianGuoLoginManager extends BaseAdditionLoginManager<QianGuoAccount>{
    public static QianGuoLoginManager getInstance(){
        return Instance.instance;
    }
    private static class Instance{
        static QianGuoLoginManager instance = new QianGuoLoginManager();
    }

    @Override
    public void login(Activity activity, final AdditionLoginListener<QianGuoAccount> listener) {
        BaseTask.runTask(QianGuoLoginTask.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<QianGuoAccount>() {
            @Override
            public void onFinish(TaskResult<QianGuoAccount> finishMessage) {
                // With no listener the task still runs, but its result is dropped.
                if(listener==null){
                    return;
                }
                if(finishMessage.isError()){
                    listener.onFail(finishMessage.getErrorResult());
                }else{
                    // A cancelled login arrives as a finished result carrying a cancelled account,
                    // so it must be checked here before the account is handed out as a success.
                    if(finishMessage.getFinishResult().isCancel()){
                        listener.onCancel();
                    }else {
                        QianGuoAccount account = finishMessage.getFinishResult();
                        listener.onSucceed(account);
                    }
                }
            }
        });
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<QianGuoAccount> listener) {

    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {
        QianGuoManager.logout(activity);
        // Success is reported right after the logout call returns, without any result from
        // YaYaWan.
        if(listener!=null) {
            listener.onSucceed();
        }
    }

    /**
     * getSingleTag returns this base class rather than the subclass, so every task derived from it
     * shares one tag.
     */
    public abstract static class QianGuoAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo,FinishMessage> {

        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return QianGuoAccountBaseTask.class;
        }
    }

    public static class QianGuoLoginTask extends QianGuoAccountBaseTask<BaseTaskStartInfo, QianGuoAccount> {

        @Override
        public String getTaskName() {
            return "QianGuoLoginTask";
        }

        @Override
        protected void onStart(BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, QianGuoAccount>.CallbackHelper callbackHelper) {
            // The start info's context must be an Activity for this cast.
            QianGuoManager.login((Activity) startInfo.getContext(), new BranelinSDKCallback<QianGuoAccount>() {
                @Override
                public void success(QianGuoAccount message) {
                    callbackHelper.onFinish(message);
                }

                @Override
                public void failure(BranelinSDKError error) {
                    callbackHelper.onError(error);
                }
            });
        }
    }

}
