// Stand-in for WeChat OpenSDK: an image to share, given as bytes or as a file path/Uri; the stand-in WeChat app reads none of it.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public WXImageObject() {
    }

    public WXImageObject(byte[] imageData) {
    }

    public void setImagePath(String imagePath) {
    }
}
