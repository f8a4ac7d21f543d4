// Stand-in for Alibaba Cloud OSS Android SDK: "uploads" by copying the file to <files dir>/oss/<bucket>/<object key>.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSClient implements OSS {

    private final File storeDir;

    /**
     * The endpoint and credential provider are ignored and files go under the app's files dir; the
     * OSS client sends each request to the endpoint, signed with the provider's credentials.
     */
    public OSSClient(Context context, String endpoint, OSSAuthCredentialsProvider credentialProvider) {
        storeDir = new File(context.getFilesDir(), "oss");
    }

    @Override
    public void putObject(PutObjectRequest request) throws ClientException, ServiceException {
        File target = new File(new File(storeDir, request.getBucketName()), request.getObjectKey());
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new ClientException("cannot create " + parent, null);
        }
        try (InputStream in = new FileInputStream(request.getUploadFilePath());
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new ClientException("upload of " + request.getUploadFilePath() + " failed", e);
        }
    }
}
