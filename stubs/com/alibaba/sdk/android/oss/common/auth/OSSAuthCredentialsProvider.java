// Stand-in for Alibaba Cloud OSS Android SDK: STS credential provider; no token is fetched, the local client needs none.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSAuthCredentialsProvider {

    public OSSAuthCredentialsProvider(String authServerUrl) {
    }
}
