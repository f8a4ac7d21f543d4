/*
 * Ends a logged-in session by tearing down per-user SDK services and clearing the stored identity,
 * all inside one Runnable posted through ThreadUtil.runOnMainThread. The steps run in a fixed
 * sequence: payment, customer-service listening, anti-addiction, real-name and serve-state loops
 * are stopped first, then the session headers, the current account, the history accounts and the
 * analytics identities are cleared. The callback reports success only after every step has run.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.addition_event.MarketManager;
import com.branelin.addition_event.ThinkingManager;
import com.branelin.sdk.addiction.BranelinSDKAddictionPreventionManager;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.customer.CSerLoopManager;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.serveState.ServeStateManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdClearLoginInfo extends BaseTask<BaseTaskStartInfo, String> {

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected void onStart(BaseTaskStartInfo info, CallbackHelper callbackHelper) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Payment recycling is skipped when the disable_purchase config is true; the
                // lookup defaults to false, so a missing key still triggers waitToRecycle.
                if (!SubSDKConfigManager.getInstance().getBooleanConfig("disable_purchase", false, info.getContext())) {
                    BranelinSDKPaymentManager.getInstance().waitToRecycle();
                }
                CSerLoopManager.getInstance().stopListen();
                BranelinSDKAddictionPreventionManager.getInstance().closePrevention();
                BranelinSDKRealNameManager.getInstance().closePrevention();
                ServeStateManager.getInstance(info.getContext()).stopLoop();
                // 清空HeaderManager两个header的内容
                HeaderManager.getInstance().removeHeader("session-token");
                HeaderManager.getInstance().removeHeader("game-account-id");
                // Passing null to getInstance here relies on the account manager already existing
                // from an earlier call that supplied a context.
                CommonAccountManager.getInstance(null).setCurrentAccount(null, false);
                CommonAccountManager.getInstance(null).cleanHistroyAccount();
                // The -1L passed alongside the null ID is the value given for the cleared user.
                MarketManager.setUserUniqueID(null, -1L);

                ThinkingManager.logout();
                // onFinish is reached only on the main thread after every cleanup call above has
                // returned, so callers never see success before the state is cleared.
                callbackHelper.onFinish("clear loginInfo successful");
            }
        });
    }
}
