package com.branelin.sdk.utils;

import com.valderia.core.config.info.BranelinCoreError;
import com.branelin.core.info.BranelinSDKError;

/**
 * Conversions between the SDK's and the core library's types.
 */
public class SDKCommonUtils {

    private SDKCommonUtils() {
    }

    /**
     * The reverse of BranelinSDKError.parseBranelinCoreError: a server error keeps the server's
     * domain code and message, any other its client code and message. Null gives null.
     */
    public static BranelinCoreError getCoreErrorFromSDKError(BranelinSDKError sdkError) {
        if (sdkError == null) {
            return null;
        }
        if ("SDKErrorDomainSDKServer".equals(sdkError.getErrorDomain())) {
            return BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                    .setDomainCode(sdkError.getDomainCode())
                    .setDomainMessage(sdkError.getDomainMessage())
                    .build();
        }
        return BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                .setDomainCode(sdkError.getClientCode())
                .setDomainMessage(sdkError.getClientMessage())
                .build();
    }
}
