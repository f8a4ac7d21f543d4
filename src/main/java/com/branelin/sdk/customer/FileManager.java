package com.branelin.sdk.customer;

import android.content.Context;

import com.valderia.core.config.ApplicationContextHolder;

import java.io.File;

/**
 * Files that the camera writes for the customer page's file chooser. They live in "customer/"
 * under the app's external files directory (its files directory when there is no external
 * storage); res/xml/branelin_share_paths shares them through the ".CustomerProvider" authority.
 */
class FileManager {

    /**
     * A new, not yet existing file named by the current time, e.g. "1700000000000.jpg".
     */
    static File getFileUri(String suffix) {
        Context context = ApplicationContextHolder.get();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "customer");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + suffix);
    }
}
