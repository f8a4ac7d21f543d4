// Stand-in for Alibaba Cloud OSS Android SDK: server-side upload error (never thrown here, there is no server).
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
}
