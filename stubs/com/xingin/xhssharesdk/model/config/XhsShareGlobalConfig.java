// Stand-in for Xiaohongshu share SDK: the share settings the app registers with.
package com.xingin.xhssharesdk.model.config;

public class XhsShareGlobalConfig {
    private String fileProviderAuthority;

    public XhsShareGlobalConfig setClearCacheWhenShareComplete(boolean clear) {
        return this;
    }

    public XhsShareGlobalConfig setEnableLog(boolean enable) {
        return this;
    }

    public XhsShareGlobalConfig setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public String getFileProviderAuthority() {
        return fileProviderAuthority;
    }
}
