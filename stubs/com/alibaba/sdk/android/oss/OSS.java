// Stand-in for Alibaba Cloud OSS Android SDK: the OSS client interface, with the one call the test tool makes.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public interface OSS {

    void putObject(PutObjectRequest request) throws ClientException, ServiceException;
}
