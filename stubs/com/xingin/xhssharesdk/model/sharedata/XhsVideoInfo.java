// Stand-in for Xiaohongshu share SDK: the video of a note and its cover.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsVideoInfo {
    private final XhsVideoResourceBean video;
    private final XhsImageResourceBean cover;

    public XhsVideoInfo(XhsVideoResourceBean video, XhsImageResourceBean cover) {
        this.video = video;
        this.cover = cover;
    }

    @Override
    public String toString() {
        return "video " + video + " (cover " + cover + ")";
    }
}
