package com.branelin.core.info;

import android.app.Activity;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import com.IPublic;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.event_bus.ShowSDKErrorUIInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;

/**
 * An error reported to the game. The client code and message are the SDK's own; the error domain
 * says where it arose ("SDKErrorDomainSDKClient" or "SDKErrorDomainSDKServer"), and the domain code
 * and message are that side's own (e.g. the server's state code or the HTTP status).
 */
public class BranelinSDKError implements IPublic {

    private static final String DOMAIN_SDK_CLIENT = "SDKErrorDomainSDKClient";
    private static final String DOMAIN_SDK_SERVER = "SDKErrorDomainSDKServer";

    private final int clientCode;
    private final String clientMessage;
    private final String errorDomain;
    private final int domainCode;
    private final String domainMessage;
    private final Throwable exception;

    private BranelinSDKError(Builder builder) {
        this.clientCode = builder.clientCode;
        this.clientMessage = builder.clientMessage;
        this.errorDomain = builder.errorDomain;
        this.domainCode = builder.domainCode;
        this.domainMessage = builder.domainMessage;
        this.exception = builder.exception;
    }

    public static Builder newBuilder(int clientCode) {
        return new Builder(clientCode);
    }

    /**
     * A core-library error as an SDK error: the core domains map to the SDK ones, and the core's
     * domain code and message become both the client and the domain code and message. Null gives
     * null.
     */
    public static BranelinSDKError parseBranelinCoreError(BranelinCoreError coreError) {
        if (coreError == null) {
            return null;
        }
        String domain = coreError.getErrorDomain();
        if ("BranelinErrorDomainClient".equals(domain)) {
            domain = DOMAIN_SDK_CLIENT;
        } else if ("BranelinErrorDomainServer".equals(domain)) {
            domain = DOMAIN_SDK_SERVER;
        }
        return newBuilder(coreError.getDomainCode())
                .setClientMessage(coreError.getDomainMessage())
                .setErrorDomain(domain)
                .setDomainCode(coreError.getDomainCode())
                .setDomainMessage(coreError.getDomainMessage())
                .build();
    }

    /**
     * Asks the SDK's UI (BaseUIProvider, over the event bus) to show the error over the given
     * Activity. Without an Activity, or without an error, nothing is shown.
     */
    public static void showErrorToast(BranelinSDKError error, Context context) {
        if (error == null || !(context instanceof Activity)) {
            LogUtil.e("showErrorToast skipped: " + error);
            return;
        }
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SDKERRORTOAST,
                new ShowSDKErrorUIInfo((Activity) context, null, error)));
    }

    public int getClientCode() {
        return clientCode;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public int getDomainCode() {
        return domainCode;
    }

    public String getDomainMessage() {
        return domainMessage;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "BranelinSDKError{clientCode=" + clientCode + ", clientMessage=" + clientMessage
                + ", errorDomain=" + errorDomain + ", domainCode=" + domainCode
                + ", domainMessage=" + domainMessage + ", exception=" + exception + "}";
    }

    public static class Builder {
        private final int clientCode;
        private String clientMessage;
        private String errorDomain;
        private int domainCode;
        private String domainMessage;
        private Throwable exception;

        public Builder(int clientCode) {
            this.clientCode = clientCode;
        }

        public Builder setClientMessage(String clientMessage) {
            this.clientMessage = clientMessage;
            return this;
        }

        public Builder setErrorDomain(String errorDomain) {
            this.errorDomain = errorDomain;
            return this;
        }

        public Builder setDomainCode(int domainCode) {
            this.domainCode = domainCode;
            return this;
        }

        public Builder setDomainMessage(String domainMessage) {
            this.domainMessage = domainMessage;
            return this;
        }

        public Builder setException(Throwable exception) {
            this.exception = exception;
            return this;
        }

        public BranelinSDKError build() {
            return new BranelinSDKError(this);
        }
    }
}
