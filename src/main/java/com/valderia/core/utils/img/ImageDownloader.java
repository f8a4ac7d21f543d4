package com.valderia.core.utils.img;

import java.util.List;
import java.util.Set;

/**
 * Downloads images into a local cache. Made by {@link ImageDownloaderFactory}.
 */
public interface ImageDownloader {

    /**
     * Downloads, in the background, every bean not yet cached; listener (may be null) is called
     * when all are done.
     */
    void download(List<ImageDownloadBean> beans, OnDownloadListener listener);

    /**
     * The cached file's path, or null when it has not been downloaded.
     */
    String getImageCache(ImageDownloadBean bean);

    /**
     * Marks the beans whose files are already cached as available (see
     * {@link #getImageCacheSet()}), so they are not downloaded again.
     */
    void checkImageCacheValidity(List<ImageDownloadBean> beans);

    /**
     * The beans this downloader knows to be cached: found by checkImageCacheValidity or downloaded.
     */
    Set<ImageDownloadBean> getImageCacheSet();

    interface OnDownloadListener {
        /**
         * Called on the download thread once every bean has been tried.
         */
        void onFinish();
    }
}
