/*
 * Mutable holder for a description, a title and a list of image URLs. Each field stays null until
 * its setter runs, and the list is stored and returned as the same reference.
 */
package com.branelin.sdk.social.share;

import java.util.List;

public class FacebookShareInfo {
    private String description;

    private String title;

    private List<String> imageUrls;

    public String getDescription() {
        return description;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
