// Stand-in for Xiaohongshu share SDK: the video of a note, by URL or path.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsVideoResourceBean {
    private final String url;

    private XhsVideoResourceBean(String url) {
        this.url = url;
    }

    public static XhsVideoResourceBean fromUrl(String url) {
        return new XhsVideoResourceBean(url);
    }

    @Override
    public String toString() {
        return url;
    }
}
