// Stand-in for the Weibo SDK (not served by any registry). No Weibo app exists here: a share request
// with content is accepted and answered with success by sending the result intent back to the
// calling activity (onNewIntent), where handleWeiboResponse reads it.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return appKey != null;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra("weibo.errCode")) return false;
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra("weibo.errCode", 1);
                resp.transaction = intent.getStringExtra("weibo.transaction");
                response.onResponse(resp);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
                WeiboMultiMessage m = request instanceof SendMultiMessageToWeiboRequest ? ((SendMultiMessageToWeiboRequest) request).multiMessage : null;
                if (m == null || (m.textObject == null && m.imageObject == null && m.mediaObject == null)) return false;
                activity.startActivity(new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("weibo.errCode", 0).putExtra("weibo.transaction", request.transaction));
                return true;
            }
        };
    }
}
