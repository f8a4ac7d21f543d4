package com.valderia.core.utils.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawableUtil {

    private DrawableUtil() {
    }

    /**
     * Re-encodes an image as JPEG until it is at most maxSizeKb kilobytes: first by lowering the
     * quality down to 10, then by halving the size. Data already small enough, and data that is no
     * decodable image, come back unchanged.
     */
    public static byte[] compressImageForSize(byte[] data, double maxSizeKb) {
        long maxBytes = (long) (maxSizeKb * 1024);
        if (data == null || data.length <= maxBytes) {
            return data;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return data;
        }
        byte[] result = data;
        while (true) {
            for (int quality = 90; quality >= 10; quality -= 10) {
                result = encodeJpeg(bitmap, quality);
                if (result.length <= maxBytes) {
                    return result;
                }
            }
            if (bitmap.getWidth() <= 1 || bitmap.getHeight() <= 1) {
                return result;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
        }
    }

    /**
     * Writes a copy of the image, compressed to at most maxSizeKb kilobytes (see
     * {@link #compressImageForSize(byte[], double)}), to the folder "compressed_images" of the
     * app's external cache (internal cache when there is none) and returns its path, which the
     * caller may delete once shared; imagePath itself when the file cannot be read or copied.
     */
    public static String compressImageForSizeByPath(Context context, String imagePath, int maxSizeKb) {
        File source = new File(imagePath);
        if (!source.isFile()) {
            return imagePath;
        }
        byte[] compressed = compressImageForSize(FileUtils.readFile2BytesByStream(source), maxSizeKb);
        if (compressed == null) {
            return imagePath;
        }
        // The copy is handed to other apps (share SDKs), so the external cache is preferred.
        File cacheRoot = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(cacheRoot, "compressed_images");
        File target = new File(dir, MD5Util.getMD5String(imagePath) + ".jpg");
        FileOutputStream out = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(target);
            out.write(compressed);
            return target.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return imagePath;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] encodeJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
