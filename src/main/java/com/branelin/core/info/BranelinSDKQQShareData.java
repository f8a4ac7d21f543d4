package com.branelin.core.info;

import java.util.List;

/**
 * A QQ share of local images: a chat (Session) sends the first image, QZone sends all of them with
 * the title, description and target URL.
 */
public class BranelinSDKQQShareData extends BranelinSDKBaseShareData {
    private List<String> imageList;
    private String targetUrl;

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
