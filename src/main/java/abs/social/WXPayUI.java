package abs.social;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Receives the WeChat payment result as WXEntryUI receives other answers, hands it to the pay callback and
 * closes at once.
 */
public class WXPayUI extends WXEntryUI {

    // Codes as in WXEntryUI: 0 paid, 1 cancelled, 4 any other error
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) return;
        PayResp pay = (PayResp) resp;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                WeChat.get(this).notifyPay(0, "支付成功", pay.extData, pay.prepayId, pay.returnKey);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                WeChat.get(this).notifyPay(1, "支付已取消", pay.extData, pay.prepayId, pay.returnKey);
                break;
            default:
                WeChat.get(this).notifyPay(4, "支付失败", pay.extData, pay.prepayId, pay.returnKey);
                break;
        }
    }
}
