// Stand-in for the WeChat SDK (not served by any registry): requests go to the app's wxapi entry activities; see WXAPIFactory.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
