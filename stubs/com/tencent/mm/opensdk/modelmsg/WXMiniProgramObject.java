// Stand-in for WeChat OpenSDK: a mini-program card to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public int miniprogramType;
    public String userName;
    public String path;

    @Override
    public String toString() {
        return "mini program " + userName + " " + path;
    }
}
