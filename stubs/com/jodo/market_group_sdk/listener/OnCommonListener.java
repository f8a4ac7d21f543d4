// Stand-in for the Jodo market-group SDK: the result callback of its calls.
package com.jodo.market_group_sdk.listener;

import com.jodo.market_group_sdk.bean.SDKErrorInfo;

public interface OnCommonListener {
    void onSuccess(String result);

    void onFailed(SDKErrorInfo errorInfo);
}
