package com.valderia.core.config.info;

/**
 * An error reported by the core library. The error domain says where it arose
 * ("BranelinErrorDomainClient" or "BranelinErrorDomainServer"); the domain code and message are
 * that side's own, e.g. the server's state code and message.
 */
public class BranelinCoreError {

    private final String errorDomain;
    private final int domainCode;
    private final String domainMessage;

    private BranelinCoreError(Builder builder) {
        this.errorDomain = builder.errorDomain;
        this.domainCode = builder.domainCode;
        this.domainMessage = builder.domainMessage;
    }

    public static Builder newBuilder(String errorDomain) {
        return new Builder(errorDomain);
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

    @Override
    public String toString() {
        return "BranelinCoreError{errorDomain=" + errorDomain + ", domainCode=" + domainCode
                + ", domainMessage=" + domainMessage + "}";
    }

    public static class Builder {
        private final String errorDomain;
        private int domainCode;
        private String domainMessage;

        private Builder(String errorDomain) {
            this.errorDomain = errorDomain;
        }

        public Builder setDomainCode(int domainCode) {
            this.domainCode = domainCode;
            return this;
        }

        public Builder setDomainMessage(String domainMessage) {
            this.domainMessage = domainMessage;
            return this;
        }

        public BranelinCoreError build() {
            return new BranelinCoreError(this);
        }
    }
}
