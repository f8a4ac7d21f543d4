// Stand-in for WeChat OpenSDK: an image to share, given as bytes or as a file path/Uri.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;

    public WXImageObject() {
    }

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String toString() {
        return "image " + (imagePath != null ? imagePath : (imageData == null ? 0 : imageData.length) + " bytes");
    }
}
