// Stand-in for the QQ SDK (not served by any registry). No QQ app exists here: calls answer on the
// main thread. A share is accepted and reported as done. A login answers with the openid named by
// the system property "stub.qq.openid" (cancelled when unset).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Both this and handleResultData always return false without calling the listener, whereas the
     * real SDK reads QQ's returned result here; this stub answers through answer instead.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private static void answer(final IUiListener listener, final JSONObject result) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) listener.onCancel();
                else listener.onComplete(result);
            }
        });
    }

    private void share(Bundle params, IUiListener listener) {
        try {
            answer(listener, params.containsKey("targetUrl") || params.containsKey("imageLocalUrl")
                    ? new JSONObject().put("ret", 0) : null);
        } catch (Exception ignore) {
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String openId = System.getProperty("stub.qq.openid");
        try {
            answer(listener, openId == null ? null : new JSONObject().put("ret", 0)
                    .put("openid", openId).put("access_token", "qq-" + openId).put("expires_in", "7776000"));
        } catch (Exception ignore) {
        }
        return 0;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }
}
