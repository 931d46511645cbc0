// Stand-in for the WeChat SDK (not served by any registry): requests go to the app's wxapi entry activities; see WXAPIFactory.
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;

    @Override
    public int type() {
        return 3;
    }
}
