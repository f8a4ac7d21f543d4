/*
 * Runs the distributor's exit dialog before the game quits and reports whether exiting may go
 * ahead. onStart requires an Activity context, reads the final distributor from
 * SubSDKConfigManager and branches on the exact strings "OPPO" and "VIVO". The OPPO and VIVO
 * branches finish only when the vendor SDK invokes its callback; any other distributor finishes at
 * once.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.util.Log;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ExitGameFinishMessage;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class CmdExitGame extends BaseTask<BaseTaskStartInfo, ExitGameFinishMessage> {

    @Override
    protected void onStart(BaseTaskStartInfo info, final CallbackHelper callbackHelper) {
        // A null or non-Activity context ends the task with error 100002, because both vendor exit
        // calls need an Activity.
        if (info.getContext() == null || !(info.getContext() instanceof Activity)) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
            return;
        }
        String distributor = SubSDKConfigManager.getInstance().getFinalDistributor(info.getContext());
        // For any distributor other than "OPPO" or "VIVO", there is no vendor exit flow and the
        // task finishes at once.
        if (distributor.equals("OPPO")) {
            Log.e("LManager", "OPPO exit game");
            // OPPO's callback only has an exit path, so this branch can only finish and never
            // reports an error.
            GameCenterSDK.getInstance().onExit((Activity) info.getContext(), new GameExitCallback() {
                @Override
                public void exitGame() {
                    callbackHelper.onFinish(new ExitGameFinishMessage("Oppo game exit finish"));
                }
            });
        } else if (distributor.equals("VIVO")) {
            VivoUnionSDK.exit((Activity) info.getContext(), new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                    // A user cancel is reported as error 10048, so callers can tell it apart from
                    // a confirmed exit.
                    callbackHelper.onError(BranelinSDKError.newBuilder(10048).setClientMessage("User cancels vivo game exit").build());
                }

                @Override
                public void onExitConfirm() {
                    callbackHelper.onFinish(new ExitGameFinishMessage("Vivo game exit finish"));
                }
            });
        } else {
            callbackHelper.onFinish(new ExitGameFinishMessage("Game exit finish"));
        }
    }

    @Override
    public String getTaskName() {
        return "CmdExitGame";
    }
}
