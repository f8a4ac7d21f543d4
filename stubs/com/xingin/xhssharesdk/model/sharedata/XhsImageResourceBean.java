// Stand-in for Xiaohongshu share SDK: an image of a note, by URL or path.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsImageResourceBean {
    private final String url;

    private XhsImageResourceBean(String url) {
        this.url = url;
    }

    public static XhsImageResourceBean fromUrl(String url) {
        return new XhsImageResourceBean(url);
    }

    @Override
    public String toString() {
        return url;
    }
}
