// Stand-in for the Weibo SDK (not served by any registry). No Weibo server exists here: the one
// call the project makes, users/show, answers on the main thread with the profile of the uid whose
// token SsoHandler issued; anything else fails.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, String method, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String uid = params.get("uid");
                if (!url.endsWith("users/show.json") || uid == null || uid.isEmpty() || !("wb-" + uid).equals(params.get("access_token"))) {
                    listener.onWeiboException(new WeiboException("invalid_access_token"));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("id", uid).put("idstr", uid).put("screen_name", "weibo_" + uid).toString());
                } catch (Exception e) {
                    listener.onWeiboException(new WeiboException(e.getMessage()));
                }
            }
        });
    }
}
