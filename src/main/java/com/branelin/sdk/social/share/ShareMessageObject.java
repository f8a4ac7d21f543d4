package com.branelin.sdk.social.share;

import android.graphics.Bitmap;

import com.IPublic;

import java.util.List;

/**
 * What the game shares to Facebook, Instagram, Line, Weibo or Xiaohongshu. The entrance names the
 * share entry configured on the server; a blank title or text is filled from that entry. Images
 * are local file paths; Weibo also takes a Bitmap or Base64 thumb data.
 */
public class ShareMessageObject implements IPublic {
    private String entrance;
    private List<String> imageUrlList;
    private String title;
    private String text;
    private Bitmap bitmap;
    private String thumbData;
    private String videoUrl;
    private boolean superShare;

    public ShareMessageObject() {
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Base64 image data.
     */
    public String getThumbData() {
        return thumbData;
    }

    public void setThumbData(String thumbData) {
        this.thumbData = thumbData;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * True shares to the Weibo super group of the entrance.
     */
    public boolean isSuperShare() {
        return superShare;
    }

    public void setSuperShare(boolean superShare) {
        this.superShare = superShare;
    }
}
