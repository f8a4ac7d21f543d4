package com.valderia.announcement.inner;

/**
 * One announcement or update notice as the update module sends it (JSON fields of the same names).
 * displayMethod "WEBVIEW" shows webUrl, "IMGTEXT" shows content and imageUrl; type "NORMAL" is a
 * notice the button closes, other types hand the button to the sender (e.g. an update).
 */
public class AnnouncementInfoV2 {
    private String displayMethod;
    private String displayModule;
    private String webUrl;
    private String content;
    private String imageUrl;
    private boolean cancelable;
    private String title;
    private String btnTitle;
    private String type;
    private UpdateInfo updateInfo;

    public String getDisplayMethod() {
        return displayMethod;
    }

    public String getDisplayModule() {
        return displayModule;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public String getTitle() {
        return title;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public String getType() {
        return type;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /** How an update is taken: e.g. "FORCE" or "OPTIONAL". */
    public static class UpdateInfo {
        private String method;

        public String getMethod() {
            return method;
        }
    }
}
