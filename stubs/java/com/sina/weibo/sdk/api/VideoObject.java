// Stand-in for the Weibo SDK (not served by any registry): see api.share.WeiboShareSDK and auth.sso.SsoHandler.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
    public String dataUrl, dataHdUrl;
    public int duration;
}
