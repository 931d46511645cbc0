// Stand-in for the Weibo SDK (not served by any registry): see api.share.WeiboShareSDK and auth.sso.SsoHandler.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
