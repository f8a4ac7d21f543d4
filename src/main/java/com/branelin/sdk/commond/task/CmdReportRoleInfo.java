/*
 * Reports a game role's details to the channel SDK that the distributor setting selects for the
 * role's Context, after SDK initialisation. A missing Context fails with error 100002. "OPPO"
 * reports through GameCenterSDK and finishes or fails from its ApiCallback. "VIVO" reports through
 * VivoUnionSDK and finishes at once. Any other distributor finishes at once with a generic
 * message.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.utils.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.RoleLoadFinishMessage;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.task.BaseTask;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class CmdReportRoleInfo extends SdkinitDependentSingleTask<BranelinSDKRoleInfo, RoleLoadFinishMessage> {
    @Override
    public String getTaskName() {
        return "CmdReportRoleInfo";
    }

    @Override
    protected boolean onSdkinitError(BranelinSDKRoleInfo branelinSDKRoleInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(BranelinSDKRoleInfo branelinSDKRoleInfo, final BaseTask<BranelinSDKRoleInfo, RoleLoadFinishMessage>.CallbackHelper callbackHelper) {
        LogUtil.e("testLog CmdReportRoleInfo start");
        // The Context is needed to resolve the distributor, so it is checked before anything else.
        if(branelinSDKRoleInfo.getContext() == null){
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        String distributor = SubSDKConfigManager.getInstance().getFinalDistributor(branelinSDKRoleInfo.getContext());


        if (distributor.equals("OPPO")) {
            // OPPO's parameter needs an int level, but BranelinSDKRoleInfo holds it as a String.
            // "12" becomes 12, while "Lv12" or null fail to parse and fall back to 0, so the
            // report still goes out.
            int roleLevelInt =0;
            try {
                roleLevelInt = Integer.parseInt(branelinSDKRoleInfo.getRoleLevel());
            }catch (NumberFormatException nfe){
                roleLevelInt = 0;
                LogUtil.e("角色等级 类型转换出错");
            }
            // The argument order is role id, role name, level, realm id, realm name, chapter, ext.
            ReportUserGameInfoParam mTempReportUserGameInfoParam = new ReportUserGameInfoParam(branelinSDKRoleInfo.getRoleId(), branelinSDKRoleInfo.getRoleName(), roleLevelInt, branelinSDKRoleInfo.getRealmId(), branelinSDKRoleInfo.getRealmName(), branelinSDKRoleInfo.getChapter(), branelinSDKRoleInfo.getExt());
            GameCenterSDK.getInstance().doReportUserGameInfoData(mTempReportUserGameInfoParam,new ApiCallback() {

                public void onFailure(String msg, int code) {
                    // OPPO's message and code are passed through as the domain message and domain
                    // code under error 10047.
                    callbackHelper.onError(BranelinSDKError.newBuilder(10047)
                            .setClientMessage("onRoleLoadedError")
                            .setDomainMessage(msg)
                            .setDomainCode(code)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }

                public void onSuccess(String msg) {
                    // OPPO's success message becomes the finish message.
                    callbackHelper.onFinish(new RoleLoadFinishMessage(msg));
                }
            });
        } else if (distributor.equals("VIVO")) {
            // Vivo takes the level as the original String, so no conversion is needed. The
            // argument order here is id, level, name, realm id, realm name.
            VivoRoleInfo role = new VivoRoleInfo(branelinSDKRoleInfo.getRoleId(), branelinSDKRoleInfo.getRoleLevel(), branelinSDKRoleInfo.getRoleName(),
                    branelinSDKRoleInfo.getRealmId(), branelinSDKRoleInfo.getRealmName());
            VivoUnionSDK.reportRoleInfo(role);
            // reportRoleInfo gives no callback here, so the task finishes right after the call.
            callbackHelper.onFinish(new RoleLoadFinishMessage("vivo role info load finish"));
        } else {
            // No channel SDK takes the role; finishing frees this task's queue for the next call.
            callbackHelper.onFinish(new RoleLoadFinishMessage("role info load finish"));
        }
    }


}
