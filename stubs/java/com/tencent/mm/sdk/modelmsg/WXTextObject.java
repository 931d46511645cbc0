// Stand-in for the WeChat SDK (not served by any registry): requests go to the app's wxapi entry activities; see WXAPIFactory.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    @Override
    public int type() {
        return 1;
    }
}
