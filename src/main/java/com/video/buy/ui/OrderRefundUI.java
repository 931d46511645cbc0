/*
 * Lists the user's refund and after-sale records page by page and opens the detail screen for a
 * tapped record. The base class drives paging by calling requestNetwork with a page and size, and
 * this screen is the callback, so the inherited onResponse handles each reply. Each row shows the
 * product image, refund date, name, spec, amount and a status text. Rows are separated by a 20dp
 * transparent divider.
 */
package com.video.buy.ui;

import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Titlebar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.OrderRefund;
import com.video.buy.util.Api;

import java.util.List;

public class OrderRefundUI extends AbsRUI<OrderRefund, Abl<List<OrderRefund>>> {

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        return titleBuilder.title("退款售后").build();
    }

    @Override
    public Drawable bindDividerDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public int bindDividerHeight() {
        return Util.dip2px(20);
    }

    @Override
    public void requestNetwork(int page, int pageSize) {
        // Unlike the detail screen, the page and size are sent to the server, and the reply goes
        // to the base class's onResponse.
        Api.get(BuyAsk.class).orderRefunds(page, pageSize).enqueue(this);
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_order_refund;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, OrderRefund orderRefund) {
        itemHolder.setImage(R.id.item_goods_thumb, Glide.with(this).load(orderRefund.logoPic));
        itemHolder.setText(R.id.item_datetime, orderRefund.refundDt);
        itemHolder.setText(R.id.item_goods_name, orderRefund.prodName);
        itemHolder.setText(R.id.item_spec, orderRefund.specDesc);
        itemHolder.setText(R.id.item_money, orderRefund.refundMny);

        // The status codes "-1" to "8" are the same ones that drive the progress steps on the
        // detail screen. A code with no case leaves the view's earlier text, and a null code makes
        // the switch throw NullPointerException.
        TextView state = itemHolder.getView(R.id.item_state);
        //refundStatus 退款状态
        switch (orderRefund.refundStatus) {
            case "-1":
                state.setText("不能售后");
                break;
            case "0":
                state.setText("正常");
                break;
            case "1":
                state.setText("申请退款");
                break;
            case "2":
                state.setText("拒绝退款");
                break;
            case "3":
                state.setText("同意退款，待用户退货");
                break;
            case "4":
                state.setText("同意退款，待卖家打款");
                break;
            case "5":
                state.setText("用户已退货，待卖家收货");
                break;
            case "6":
                state.setText("卖家已收货，等待卖家打款");
                break;
            case "7":
                state.setText("退款成功");
                break;
            case "8":
                state.setText("退款失败");
                break;
        }
    }

    @Override
    public void itemClick(View view, OrderRefund orderRefund, int position, boolean isLongClick) {
        Intent intent = new Intent(this, OrderRefundDetailUI.class);
        // The whole record is passed as a parcelable under "intent:item", the key the detail
        // screen reads in bindUIValue. It is started without a result, so changes made there do
        // not refresh this list.
        intent.putExtra("intent:item", orderRefund);
        startActivity(intent);
    }

}
