/*
 * Keeps a set of beans known to have a usable cached file, filled by download and
 * checkImageCacheValidity and read through getImageCacheSet. download works through the beans on a
 * background thread. It reuses files already on disk and fetches the rest. The listener's onFinish
 * then fires once on that thread, also when some images failed.
 */
package com.valderia.core.func.base;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.img.ImageDownloadBean;
import com.valderia.core.utils.img.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Image cache in the app's cache folder "image_cache", one file per bean named by its file name.
 * Downloads use HttpURLConnection on the background pool and are written to a temporary file that
 * is renamed when complete, so a cached file is always whole.
 */
public class ImageLoaderImpl implements ImageDownloader {
    private static final String TAG = "ImageLoader";
    /**
     * Applies separately to connecting and to each read, in milliseconds.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private final File cacheDir;
    /**
     * Backed by ConcurrentHashMap because the background download adds to it while other threads
     * may read it; getImageCacheSet hands out this live set, not a copy.
     */
    private final Set<ImageDownloadBean> cacheSet =
            Collections.newSetFromMap(new ConcurrentHashMap<ImageDownloadBean, Boolean>());

    public ImageLoaderImpl(Context context) {
        cacheDir = new File(context.getCacheDir(), "image_cache");
    }

    @Override
    public void download(List<ImageDownloadBean> beans, final OnDownloadListener listener) {
        // Copied so later changes to the caller's list do not reach the background loop.
        final List<ImageDownloadBean> todo = new ArrayList<>(beans);
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (ImageDownloadBean bean : todo) {
                    // An image already on disk is not fetched again; a failed download leaves the
                    // bean out of the set.
                    if (getImageCache(bean) != null || downloadToCache(bean)) {
                        cacheSet.add(bean);
                    }
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    @Override
    public String getImageCache(ImageDownloadBean bean) {
        if (bean.getFileName() == null) {
            return null;
        }
        File file = new File(cacheDir, bean.getFileName());
        // A zero-length file counts as not cached.
        return file.isFile() && file.length() > 0 ? file.getAbsolutePath() : null;
    }

    @Override
    public void checkImageCacheValidity(List<ImageDownloadBean> beans) {
        for (ImageDownloadBean bean : beans) {
            if (getImageCache(bean) != null) {
                // Only adds: a bean whose file has gone is not removed from the set here.
                cacheSet.add(bean);
            }
        }
    }

    @Override
    public Set<ImageDownloadBean> getImageCacheSet() {
        return cacheSet;
    }

    private boolean downloadToCache(ImageDownloadBean bean) {
        // Without a file name or a cache folder nothing can be written.
        if (bean.getFileName() == null || (!cacheDir.exists() && !cacheDir.mkdirs())) {
            return false;
        }
        File target = new File(cacheDir, bean.getFileName());
        File temp = null;
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e(TAG, "download " + bean.getUrl() + " failed: HTTP " + connection.getResponseCode());
                return false;
            }
            in = connection.getInputStream();
            // A temporary file of its own, so parallel downloads of one image do not mix.
            temp = File.createTempFile("download", ".tmp", cacheDir);
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closed and cleared before the rename, so every byte is written to the file first and
            // finally does not close it a second time.
            out.close();
            out = null;
            // The temp file lies in cacheDir, so this rename stays within one folder; it gives
            // false when the rename fails.
            return temp.renameTo(target);
        } catch (IOException e) {
            LogUtil.e(TAG, "download " + bean.getUrl() + " failed: " + e);
            return false;
        } finally {
            close(in);
            close(out);
            if (temp != null) {
                // After a successful rename the temp path no longer exists, so this only removes a
                // partial or unrenamed download.
                temp.delete();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Swallows close errors so cleanup of one stream does not stop the others.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
