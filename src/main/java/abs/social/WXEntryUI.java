/*
 * Receives WeChat SDK callbacks in a window-less Activity: each incoming intent goes to WeChat's
 * handleIntent with this class as handler, and the Activity then finishes. onResp turns the error
 * code and response type into calls on the shared WeChat instance. A successful login hands the
 * returned code to setTokenCode, and every other outcome reports a status through notifyAuth or
 * notifyShare.
 */
package abs.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryUI extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity finishes right after handing over the intent, so it shows nothing and only
        // forwards the result.
        WeChat.get(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent rather than the one that first created
        // the activity.
        setIntent(intent);
        WeChat.get(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    // Response type 1 is an auth request, type 2 a message sent to WeChat
    @Override
    public void onResp(BaseResp resp) {
        // Status codes are 0 for share success, 1 for cancelled, 2 for denied and 4 for any other
        // error; for example ERR_USER_CANCEL on a login gives notifyAuth(1). A successful login
        // sends no notifyAuth here, and responses of any other type are ignored in every branch.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    WeChat.get(this).setTokenCode(((SendAuth.Resp) resp).code);
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    WeChat.get(this).notifyShare(0, "分享成功");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    WeChat.get(this).notifyAuth(1, "授权已取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    WeChat.get(this).notifyShare(1, "分享已取消");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    WeChat.get(this).notifyAuth(2, "授权已拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    WeChat.get(this).notifyShare(2, "分享已拒绝");
                }
                break;
            default:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    WeChat.get(this).notifyAuth(4, "未知错误");
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    WeChat.get(this).notifyShare(4, "未知错误");
                }
                break;
        }
    }
}
