/*
 * Turns a WeChat answer into at most one call on the callback WeChatPayManager holds, then closes.
 * Both onCreate and onNewIntent hand the intent to an IWXAPI built with WeChatPayManager.APP_ID.
 * The library then calls onResp, which picks success, cancel or failure by errCode.
 */
package com.branelin.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.purchase.wechat.WeChatPayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the result of a WeChat Pay request. It hands the result to the
 * payment waiting in WeChatPayManager, which confirms it with the SDK server, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChatPayManager.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when this instance is reused for a new answer.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d("purchase", "WeChat pay result:" + resp.errCode + " " + resp.errStr);
        WeChatPayManager.WeChatPayCallback callback = WeChatPayManager.getInstance().weChatPayCallback;
        // Only pay answers are passed on; with no waiting payment (callback null) the answer is
        // only logged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && callback != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                callback.onWeChatPaySuccess();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callback.onWeChatPayCancel();
            } else {
                // Any code other than ERR_OK or ERR_USER_CANCEL counts as a failure and passes on
                // WeChat's errStr.
                callback.onWeChatPayFailure(resp.errStr);
            }
        }
        // finish runs for every answer, whether it was reported or not.
        finish();
    }
}
