/*
 * Handles responses delivered to the WeChat SDK entry activity. After the base class processes a
 * response, the outcome of an authorization request is logged according to its error code.
 * Responses to other command types are only passed to the base class.
 */
package com.sytedex.video.buy.wxapi;

import abs.social.WXEntryUI;
import abs.util.LG;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXEntryActivity extends WXEntryUI {
    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast to SendAuth.Resp is guarded by this type check, so it runs only for
                // auth responses.
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    LG.e(resp.errCode + ">>>>授权成功" + ((SendAuth.Resp) resp).code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    LG.e(resp.errCode + ">>>>授权已取消");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    LG.e(resp.errCode + ">>>>授权已拒绝");
                }
                break;
            default:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    LG.e(resp.errCode + ">>>>未知错误");
                }
                break;
        }
    }
}
