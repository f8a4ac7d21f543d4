/*
 * Delegates login to the market group SDK and converts its callback into the SDK's account
 * listener. A successful login string is parsed by MarketGroupAccount.fromJson, and a failure
 * becomes an SDK server-domain error. Instances come from a lazily created holder singleton.
 */
package com.branelin.sdk.login.market_group;

import android.app.Activity;

import com.jodo.market_group_sdk.JodoGroupSDK;
import com.jodo.market_group_sdk.bean.SDKErrorInfo;
import com.jodo.market_group_sdk.listener.OnCommonListener;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;

public class MarketGroupLoginManager extends BaseAdditionLoginManager<MarketGroupAccount> {
    private static class Instance {
        static MarketGroupLoginManager instance = new MarketGroupLoginManager();
    }

    public static MarketGroupLoginManager getInstance() {
        return Instance.instance;
    }

    @Override
    public void login(Activity activity, final AdditionLoginListener<MarketGroupAccount> loginListener) {
        JodoGroupSDK.getInstance().login(activity, new OnCommonListener() {
            @Override
            public void onFailed(SDKErrorInfo errorInfo) {
                // The SDK error code is always -1; the market group SDK's own code and message are
                // kept as the domain code and message, so callers must read those to tell failures
                // apart.
                if (loginListener != null)
                    loginListener.onFail(BranelinSDKError.newBuilder(-1)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .setDomainCode(errorInfo.getErrorCode())
                            .setDomainMessage(errorInfo.getErrorMsg())
                            .build());
            }

            @Override
            public void onSuccess(String loginInfo) {
                LogUtil.d("TestGroupSDK", "渠道获取的登录信息为:" + loginInfo);
                // fromJson never throws, so even an unparsable string reaches onSucceed as an
                // account with null fields.
                MarketGroupAccount account = MarketGroupAccount.fromJson(loginInfo);
                if (loginListener != null)
                    loginListener.onSucceed(account);
            }
        });
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<MarketGroupAccount> listener) {
    }
}
