package com.valderia.core.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.img.ImageDownloadBean;
import com.valderia.core.utils.img.ImageDownloader;
import com.valderia.core.utils.img.ImageDownloaderFactory;

import java.io.File;
import java.util.Collections;

/**
 * ImageView that shows an image from a URL. The image goes through the shared image cache
 * ({@link ImageDownloader}, file named by the URL's MD5), is downloaded and decoded off the main
 * thread, and is set only if the view still wants that URL.
 */
public class UrlImageView extends ImageView {
    private static ImageDownloader downloader;

    private volatile String currentUrl;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the view, then shows the image of url (cached copy if any) once it is loaded.
     */
    public void setImageURL(String url) {
        setImageURL(url, 0, true);
    }

    /**
     * Shows placeholderResId (nothing when 0) until the image of url is loaded, and keeps it when
     * loading fails. useCache false downloads the image again even when a cached copy exists.
     */
    public void setImageURL(String url, int placeholderResId, boolean useCache) {
        if (placeholderResId != 0) {
            setImageResource(placeholderResId);
        } else {
            setImageDrawable(null);
        }
        load(url, useCache);
    }

    /**
     * Keeps the image shown now (e.g. the layout's src) as the placeholder until the image of url
     * is loaded, and when loading fails.
     */
    public void setImageURLByPlaceholder(String url) {
        load(url, true);
    }

    private void load(final String url, final boolean useCache) {
        currentUrl = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final ImageDownloader imageDownloader = getDownloader(getContext());
        final ImageDownloadBean bean = new ImageDownloadBean(MD5Util.getMD5String(url), url);
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                String cached = imageDownloader.getImageCache(bean);
                if (cached != null && !useCache) {
                    new File(cached).delete();
                    cached = null;
                }
                if (cached != null) {
                    show(url, cached);
                    return;
                }
                imageDownloader.download(Collections.singletonList(bean), new ImageDownloader.OnDownloadListener() {
                    @Override
                    public void onFinish() {
                        String path = imageDownloader.getImageCache(bean);
                        if (path != null) {
                            show(url, path);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes on the calling (background) thread and sets the bitmap on the main thread.
     */
    private void show(final String url, String path) {
        if (!url.equals(currentUrl)) {
            return;
        }
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (url.equals(currentUrl)) {
                    setImageBitmap(bitmap);
                }
            }
        });
    }

    private static synchronized ImageDownloader getDownloader(Context context) {
        if (downloader == null) {
            downloader = ImageDownloaderFactory.getInstance().create(context.getApplicationContext());
        }
        return downloader;
    }
}
