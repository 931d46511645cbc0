// Stand-in for the Weibo SDK (not served by any registry). No Weibo app exists here: authorize
// answers on the main thread with the uid named by the system property "stub.weibo.uid" and a
// token for it (cancelled when unset).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final String uid = System.getProperty("stub.weibo.uid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    listener.onCancel();
                    return;
                }
                Bundle b = new Bundle();
                b.putString("uid", uid);
                b.putString("access_token", "wb-" + uid);
                b.putString("expires_in", "86400");
                listener.onComplete(b);
            }
        });
    }
}
