/*
 * Adds a Base64 thumbnail and one media object to the base share data. Both nested classes are
 * plain holders whose fields stay null until set.
 */
package com.branelin.core.info;

/**
 * A WeChat share. The media object is an ImageObject for MediaType.Image and a MiniProgramObject
 * for MediaType.MiniProgram; the thumbnail and image data are Base64 text.
 */
public class BranelinSDKWeChatShareData extends BranelinSDKBaseShareData {

    /**
     * A file path and Base64 image data can both be set; this class does not choose between them.
     */
    public static class ImageObject {
        private String imagePath;
        private String imageData;

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImageData() {
            return imageData;
        }

        public void setImageData(String imageData) {
            this.imageData = imageData;
        }
    }

    /**
     * Carries the web page URL together with the mini program's origin id.
     */
    public static class MiniProgramObject {
        private String webPageUrl;
        private String originId;

        public String getWebPageUrl() {
            return webPageUrl;
        }

        public void setWebPageUrl(String webPageUrl) {
            this.webPageUrl = webPageUrl;
        }

        public String getOriginId() {
            return originId;
        }

        public void setOriginId(String originId) {
            this.originId = originId;
        }
    }

    private String thumbData;
    /**
     * Typed as Object, so nothing ties it to the media type; a reader checks getMediaType() and
     * then casts.
     */
    private Object mediaObject;

    public String getThumbData() {
        return thumbData;
    }

    public void setThumbData(String thumbData) {
        this.thumbData = thumbData;
    }

    public Object getMediaObject() {
        return mediaObject;
    }

    public void setMediaObject(Object mediaObject) {
        this.mediaObject = mediaObject;
    }
}
