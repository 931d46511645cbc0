/*
 * Activity that the Weibo client returns to after a share; it hands the incoming Intent to the
 * shared Weibo instance, which dispatches the parsed result back to onResponse.
 */
package abs.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 微博登陆分享 回调 活动
 */
public class WeiboUI extends Activity implements IWeiboHandler.Response {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated Activity handles its launch Intent here; a running instance gets later
        // results through onNewIntent.
        if (savedInstanceState != null) {
            // Weibo.get rebinds the shared instance's activity to this screen.
            Weibo.get(this).shareResult(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Weibo.get(this).shareResult(intent, this);
    }


    @Override
    public void onResponse(BaseResponse response) {
        // Every errCode takes the default branch and returns with no action.
        switch (response.errCode) {
            default:
                return;
        }
    }
}
