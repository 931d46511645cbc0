// Stand-in for the Weibo SDK (not served by any registry): see api.share.WeiboShareSDK and auth.sso.SsoHandler.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
