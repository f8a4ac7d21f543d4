package com.valderia.core.utils.img;

/**
 * An image to cache: the file name it is stored under and the URL it comes from. Two beans are
 * equal when both match.
 */
public class ImageDownloadBean {
    private final String fileName;
    private final String url;

    public ImageDownloadBean(String fileName, String url) {
        this.fileName = fileName;
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageDownloadBean)) {
            return false;
        }
        ImageDownloadBean other = (ImageDownloadBean) o;
        return equal(fileName, other.fileName) && equal(url, other.url);
    }

    @Override
    public int hashCode() {
        return 31 * (fileName == null ? 0 : fileName.hashCode()) + (url == null ? 0 : url.hashCode());
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
