/*
 * Keeps one factory instance, created by the nested holder class the first time getInstance runs,
 * and each create call builds a new ImageLoaderImpl bound to the given context.
 */
package com.valderia.core.utils.img;

import android.content.Context;

import com.valderia.core.func.base.ImageLoaderImpl;

public class ImageDownloaderFactory {

    private ImageDownloaderFactory() {
    }


    public static ImageDownloaderFactory getInstance() {
        return Holder.instance;
    }

    public ImageDownloader create(Context context) {
        return new ImageLoaderImpl(context);
    }

    private static class Holder {
        static ImageDownloaderFactory instance = new ImageDownloaderFactory();
    }
}
