// Stand-in for the WeChat SDK (not served by any registry). No WeChat app exists here: each request
// is answered at once by starting the app's own entry activity (<any package>.wxapi.WXEntryActivity,
// or .wxapi.WXPayEntryActivity for payments) with the answer, which handleIntent reads back.
// A share is accepted. A login answers with the code named by the system property "stub.wechat.code"
// (cancelled when unset). A payment is billing: it answers unpaid unless a test sets testPaid.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    /** Set only by tests: a payment then answers as paid. */
    public static volatile boolean testPaid;

    public static IWXAPI createWXAPI(Context context, String appId) {
        // The appId is dropped here, while the real factory keeps it for the calls the API makes
        // later.
        return new Api(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return appId != null;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Fixed true, unlike the real SDK, which checks whether WeChat is actually installed
            // on the device.
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            // A fixed value, where the real SDK reports the API level that the installed WeChat
            // supports.
            return 0x21020001;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent it = new Intent().putExtra("wx.type", req.getType()).putExtra("wx.transaction", req.transaction);
            String entry = ".wxapi.WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                String code = System.getProperty("stub.wechat.code");
                it.putExtra("wx.errCode", code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK)
                        .putExtra("wx.code", code).putExtra("wx.state", ((SendAuth.Req) req).state);
            } else if (req instanceof PayReq) {
                entry = ".wxapi.WXPayEntryActivity";
                it.putExtra("wx.errCode", testPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM)
                        .putExtra("wx.prepayId", ((PayReq) req).prepayId).putExtra("wx.extData", ((PayReq) req).extData);
            } else if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
                it.putExtra("wx.errCode", BaseResp.ErrCode.ERR_OK);
            } else {
                return false;
            }
            try {
                for (ActivityInfo a : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                    if (a.name.endsWith(entry)) {
                        context.startActivity(it.setComponent(new ComponentName(context.getPackageName(), a.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        return true;
                    }
                }
            } catch (Exception ignore) {
            }
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only responses carried in this stub's own extras are read, and onReq is never
            // called, unlike the real SDK, which also passes on requests that come from WeChat.
            if (intent == null || !intent.hasExtra("wx.type")) return false;
            int type = intent.getIntExtra("wx.type", 0);
            BaseResp resp;
            if (type == 1) {
                SendAuth.Resp r = new SendAuth.Resp();
                r.code = intent.getStringExtra("wx.code");
                r.state = intent.getStringExtra("wx.state");
                resp = r;
            } else if (type == 5) {
                PayResp r = new PayResp();
                r.prepayId = intent.getStringExtra("wx.prepayId");
                r.extData = intent.getStringExtra("wx.extData");
                resp = r;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra("wx.errCode", BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra("wx.transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
