/*
 * Collects a shipping company name and a tracking number for a return, checks that both are
 * filled, and sends them through BuyAsk.orderRefundLogis together with the refund's order id, sid
 * and product id. The refund item comes in the launching intent and is read while the title bar is
 * built. On success the screen hands RESULT_OK back to its caller and closes. On a rejected
 * response or a network failure it stays open so the user can try again.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.ClearEditText;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.OrderRefund;
import com.video.buy.util.Api;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class OrderRefundWriteUI extends AbsUI {
    @Bind(R.id.logistics_name)
    ClearEditText logisticsName;
    @Bind(R.id.logistics_no)
    ClearEditText logisticsNo;
    @Bind(R.id.submit)
    TextView submit;

    private OrderRefund orderRefund;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        // submit reads orderId, sid and prodId from this object, so it depends on the
        // "intent:item" extra read here.
        orderRefund=getIntent().getParcelableExtra("intent:item");
        return titleBuilder.title("协商退货退款").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_order_refund_write;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @OnClick(R.id.submit)
    void submit(View view){
        // Concatenating with "" turns the field's Editable text into a String for Util.isEmpty.
        String send_name=""+logisticsName.getText();
        // The fields are checked in order, and the first empty one shows its own prompt and stops
        // the submit, so no request goes out until both are filled.
        if(Util.isEmpty(send_name)){
            Util.toast("请输入物流公司名称");
            return;
        }
        String send_no=""+logisticsNo.getText();
        if(Util.isEmpty(send_no)){
            Util.toast("请输入货运单号");
            return;
        }
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        Dialog.with(this).loading();
        Api.get(BuyAsk.class).orderRefundLogis(orderRefund.orderId,orderRefund.sid,orderRefund.prodId,send_name,send_no).enqueue(new Callback<Abs>() {
            @Override
            public void onResponse(Response<Abs> response, Retrofit retrofit) {
                Dialog.dismiss(OrderRefundWriteUI.this);
                if(Util.success(response)){
                    Util.toast("填写物流信息成功");
                    // A caller that started this screen for a result gets RESULT_OK only when
                    // Util.success accepts the response.
                    setResult(RESULT_OK);
                    finish();
                }else {
                    Util.toast("填写物流信息失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Dialog.dismiss(OrderRefundWriteUI.this);
                Util.toast("填写物流信息失败");
            }
        });
    }

}
