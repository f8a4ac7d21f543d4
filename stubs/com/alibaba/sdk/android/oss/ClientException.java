// Stand-in for Alibaba Cloud OSS Android SDK: client-side upload error (here: the local copy failed).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
