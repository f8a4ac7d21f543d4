/*
 * Wraps three invite-code server commands behind a singleton: creating the current account's code,
 * listing its invitees, and submitting another account's code. Each method starts its command
 * through BaseTask.runTask. Its finish listener then turns the TaskResult into a call on the
 * caller's callback: the finish result goes to onSuccess when isFinish is true, and the error
 * result goes to onFail otherwise. A null callback still runs the command, but the outcome is
 * dropped.
 */
package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.sdk.commond.Info.InviteCodeStartInfo;
import com.branelin.sdk.commond.task.CmdCreateInviteCode;
import com.branelin.sdk.commond.task.CmdFetchInviteeList;
import com.branelin.sdk.commond.task.CmdUploadInviteCode;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import java.util.List;

public class BranelinSDKInviteCodeManager implements IPublic {

    private static BranelinSDKInviteCodeManager manager;

    private BranelinSDKInviteCodeManager() {
    }

    /**
     * Creates the instance on the first call and hands back the same one afterwards. The instance
     * holds no state of its own.
     */
    public static BranelinSDKInviteCodeManager getInstance() {
        if (manager == null) {
            manager = new BranelinSDKInviteCodeManager();
        }
        return manager;
    }

    /**
     * 生成当前登录账号的邀请码
     *
     * @param callback 邀请码回调
     */
    public void createInviteCode(BranelinSDKCreateInviteCodeCallback callback) {
        // No argument is passed besides the start info, so the command must work out the current
        // account by itself.
        BaseTask.runTask(CmdCreateInviteCode.class,
                new BaseTaskStartInfo(null),
                new BaseTask.FinishListner<String>() {
                    @Override
                    public void onFinish(TaskResult<String> callback2) {
                        // The null check sits inside the listener, so the task runs even when
                        // nobody will hear the result.
                        if (callback != null) {
                            if (callback2.isFinish()) {
                                callback.onSuccess(callback2.getFinishResult());
                            } else {
                                callback.onFail(callback2.getErrorResult());
                            }
                        }
                    }
                });
    }

    /**
     * 获取邀请的用户列表
     */
    public void fetchInviteeList(BranelinSDKFetchInviteeListCallback callback) {
        // The result is typed as a list of strings and is passed to onSuccess unchanged.
        BaseTask.runTask(CmdFetchInviteeList.class,
                new BaseTaskStartInfo(null),
                new BaseTask.FinishListner<List<String>>() {
                    @Override
                    public void onFinish(TaskResult<List<String>> callback2) {
                        if (callback != null) {
                            if (callback2.isFinish()) {
                                callback.onSuccess(callback2.getFinishResult());
                            } else {
                                callback.onFail(callback2.getErrorResult());
                            }
                        }
                    }
                });
    }

    /**
     * 输入邀请码 绑定邀请账号
     *
     * @param inviteCode 分享码
     */
    public void uploadInviteCode(String inviteCode, BranelinSDKUploadInviteCodeCallback callback) {
        // inviteCode is not checked here; a null or empty code is passed to the command as it is.
        BaseTask.runTask(CmdUploadInviteCode.class,
                new InviteCodeStartInfo(null, inviteCode),
                new BaseTask.FinishListner<String>() {
                    @Override
                    public void onFinish(TaskResult<String> callback2) {
                        if (callback != null) {
                            if (callback2.isFinish()) {
                                callback.onSuccess(callback2.getFinishResult());
                            } else {
                                callback.onFail(callback2.getErrorResult());
                            }
                        }
                    }
                });
    }
}
