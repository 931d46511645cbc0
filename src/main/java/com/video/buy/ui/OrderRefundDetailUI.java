/*
 * Shows the progress of one refund: the order number, a four-step progress bar and a list of
 * history entries. The refund comes as a parcelable under "intent:item", read in bindUIValue after
 * the base setup. There is no local query, and requestNetwork fetches the detail by order id, sid
 * and product id. Its callback drives the refresh view itself instead of going through the base
 * callback. bindStep turns orderRefund.refundStatus into step images and toasts. It runs after
 * each successful reply and again when the return-logistics form reports OK, which sets the status
 * to "5".
 */
package com.video.buy.ui;

import abs.data.sql.select.Execute;
import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Titlebar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Abs;
import com.video.buy.data.OrderRefund;
import com.video.buy.data.RefundDetail;
import com.video.buy.util.Api;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class OrderRefundDetailUI extends AbsRUI<RefundDetail.RefundDetailItem, Abl<List<RefundDetail.RefundDetailItem>>> {

    @Bind(R.id.refund_order)
    TextView refundOrder;
    @Bind(R.id.refund_logistics)
    TextView refundLogistics;
    @Bind(R.id.refund_help)
    TextView refundHelp;
    @Bind(R.id.refund_progress_1)
    ImageView refundProgress1;
    @Bind(R.id.refund_progress_2)
    ImageView refundProgress2;
    @Bind(R.id.refund_progress_3)
    ImageView refundProgress3;
    @Bind(R.id.refund_progress_4)
    ImageView refundProgress4;

    /**
     * Source of refundStatus for bindStep and of the ids for the detail request. Its status is
     * changed locally in onActivityResult without a new fetch.
     */
    private OrderRefund orderRefund;

    private RefundDetail refundDetail;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        return titleBuilder.title("协商退货退款").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_order_refund_detail;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        super.bindUIValue(savedInstanceState);
        orderRefund = getIntent().getParcelableExtra("intent:item");
        // The order number label comes from the intent extra, not from the network reply, so it
        // shows before any request completes.
        refundOrder.setText("订单号：" + orderRefund.orderId);
    }

    @OnClick({R.id.refund_logistics, R.id.refund_help})
    void onClick(View v) {
        // The logistics view opens the return-shipping form for a result. Any other id reaches the
        // else branch, and only the help view is wired to this method, so that branch dials the
        // service line.
        if (v.getId() == R.id.refund_logistics) {
            Intent intent = new Intent(this, OrderRefundWriteUI.class);
            intent.putExtra("intent:item", orderRefund);
            startActivityForResult(intent, 101);
        } else {
            // ACTION_CALL dials at once. The call starts only when CALL_PHONE is already granted;
            // otherwise the tap does nothing, because no permission request is made here.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-000-0000"));
            if (ActivityCompat.checkSelfPermission(OrderRefundDetailUI.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        }
    }

    public void bindStep() {
        // All four steps are reset to the not-reached image first, so a repeat call, such as the
        // one after onActivityResult, never leaves steps lit from an earlier status.
        refundProgress1.setImageResource(R.drawable.progress_1);
        refundProgress2.setImageResource(R.drawable.progress_1);
        refundProgress3.setImageResource(R.drawable.progress_1);
        refundProgress4.setImageResource(R.drawable.progress_1);

        // Switching on a String throws NullPointerException when refundStatus is null. A code that
        // matches no case leaves all four steps in the reset state.
        switch (orderRefund.refundStatus) {
            // Codes "-1", "2" and "8" only show a toast; no step is lit.
            case "-1":
                Util.toast("不能售后");
                break;
            case "0":
            case "1":
                refundProgress1.setImageResource(R.drawable.progress_2);
                break;
            case "2":
                Util.toast("拒绝退款");
                break;
            case "3":
            case "4":
            case "5":
                // All three codes light steps 1 and 2, but only "3" shows the logistics entry. For
                // example, status "5" gives steps 1–2 lit and the entry hidden.
                if ("3".equals(orderRefund.refundStatus)) {
                    refundLogistics.setVisibility(View.VISIBLE);
                } else {
                    refundLogistics.setVisibility(View.GONE);
                }
                refundProgress1.setImageResource(R.drawable.progress_2);
                refundProgress2.setImageResource(R.drawable.progress_2);
                break;
            case "6":
                refundProgress1.setImageResource(R.drawable.progress_2);
                refundProgress2.setImageResource(R.drawable.progress_2);
                refundProgress3.setImageResource(R.drawable.progress_2);
                break;
            case "7":
                refundProgress1.setImageResource(R.drawable.progress_2);
                refundProgress2.setImageResource(R.drawable.progress_2);
                refundProgress3.setImageResource(R.drawable.progress_2);
                refundProgress4.setImageResource(R.drawable.progress_2);
                break;
            case "8":
                Util.toast("退款失败");
                break;
        }
    }

    @Override
    public Execute<RefundDetail.RefundDetailItem> requestSqlite() {
        // Returns no local query, so the history list comes only from requestNetwork.
        return null;
    }

    @Override
    public void requestNetwork(int page, int pageSize) {
        // page and pageSize are not used, and the whole history comes in one reply. The anonymous
        // callback sets success, empty or failure on the refresh view itself.
        Api.get(BuyAsk.class).orderRefundDetail(orderRefund.orderId, orderRefund.sid, orderRefund.prodId).enqueue(new Callback<Abs<RefundDetail>>() {
            @Override
            public void onResponse(Response<Abs<RefundDetail>> response, Retrofit retrofit) {
                if (Util.success(response)) {
                    // The steps are bound on every successful reply; the list only when the history
                    // list is non-empty. A null list shows empty, as an empty one does.
                    refundDetail = response.body().data;
                    bindStep();
                    if (response.body().data().list != null) {
                        if (response.body().data().list.size() > 0) {
                            getRefreshView().success();
                            getRecyclerAdapter().data(response.body().data().list);
                        } else {
                            getRefreshView().empty();
                        }
                    } else {
                        getRefreshView().empty();
                    }
                } else {
                    getRefreshView().failure();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                getRefreshView().failure();
            }
        });
    }

    @Override
    public int bindDividerHeight() {
        // 20dp converted to pixels; with the transparent divider below, this is plain spacing
        // between history entries.
        return Util.dip2px(20);
    }

    @Override
    public Drawable bindDividerDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_order_refund_detail;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, RefundDetail.RefundDetailItem refundDetail) {
        // The parameter shadows the refundDetail field; these three lines read the list item, not
        // the stored reply.
        itemHolder.setText(R.id.item_name, refundDetail.action);
        itemHolder.setText(R.id.item_des, refundDetail.desc);
        itemHolder.setText(R.id.item_time, refundDetail.dt);
    }

    @Override
    public boolean[] hasItemClick() {
        return new boolean[]{false, false};
    }

    @Override
    public void itemClick(View view, RefundDetail.RefundDetailItem refundDetailItem, int position, boolean isLongClick) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // An OK result from the logistics form sets the local status to "5" and redraws the
            // steps without a new request: steps 1–2 lit and the logistics entry hidden. The
            // request code is not checked.
            orderRefund.refundStatus = "5";
            bindStep();
        }
    }
}
