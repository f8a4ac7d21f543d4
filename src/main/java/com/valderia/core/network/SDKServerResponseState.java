package com.valderia.core.network;

import com.branelin.sdk.network.retrofit2.sdk.SDKServerResponeState;

/**
 * The "state" of a server reply. code 0 is success (SDKRetrofitHelper.isSucceedState); -1 means no
 * code was received.
 */
public class SDKServerResponseState extends SDKServerResponeState {
}
