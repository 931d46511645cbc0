/*
 * Screen for claiming a promotion gift by paying its shipping fee. It shows the gift passed in the
 * launching intent, the delivery address and the payment options the server reports as usable. It
 * then creates a promotion order and hands payment either to an Alipay web page or to WeChat Pay.
 * bindUITitleBar reads the gift and bindUIValue depends on it already being set. The address field
 * is shared by the initial lookup, the address picker's result and the order request.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.social.WeChat;
import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Abs;
import com.video.buy.data.Address;
import com.video.buy.data.Pay;
import com.video.buy.data.PayWay;
import com.video.buy.data.PromoteGift;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;

import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class PromoteRewardUI extends AbsUI {
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        // The gift must arrive as a Parcelable under intent:item, because bindUIValue reads its
        // fields without a null check.
        gift = getIntent().getParcelableExtra("intent:item");
        return titleBuilder.title("领取奖励").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_promote_reward;
    }

    PromoteGift gift;

    @Bind(R.id.reward_goods_name)
    TextView rewardGoodsName;
    @Bind(R.id.reward_goods_img)
    ImageView rewardGoodsImg;
    @Bind(R.id.reward_code)
    EditText rewardCode;
    @Bind(R.id.reward_address_name)
    TextView rewardAddressName;
    @Bind(R.id.reward_address_tel)
    TextView rewardAddressTel;
    @Bind(R.id.reward_address_addr)
    TextView rewardAddressAddr;
    @Bind(R.id.reward_address_content)
    LinearLayout rewardAddressContent;
    @Bind(R.id.reward_address_hint)
    TextView rewardAddressHint;
    @Bind(R.id.reward_address)
    FrameLayout rewardAddress;
    @Bind(R.id.reward_pay_alipay)
    RadioButton rewardPayAlipay;
    @Bind(R.id.reward_pay_wechat)
    RadioButton rewardPayWechat;
    @Bind(R.id.reward_pay_frame)
    RadioGroup rewardPayFrame;
    @Bind(R.id.reward_get)
    TextView rewardGet;
    @Bind(R.id.reward_pay_money)
    TextView rewardPayMoney;

    @Override
    public void bindUIValue(Bundle bundle) {
        ButterKnife.bind(this);
        rewardGoodsName.setText(gift.name);
        if(!Util.isEmpty(gift.thumb)){
            // thumb holds image URLs joined by semicolons and only the first is shown. For
            // example, "a.jpg;b.jpg" loads "a.jpg", and a thumb with no semicolon is used whole.
            Glide.with(this).load(gift.thumb.split(";")[0]).into(rewardGoodsImg);
        }
        rewardCode.setText(gift.code);

        // The same gift.money value fills both the shipping fee and the coupon amount.
        rewardPayMoney.setText("您只需提供" + gift.money + "元运费，即可免费获得我的奖品，当前领取礼品成功后会返现￥" + gift.money + "元优惠券给您。");

        // The locally stored default address (defaultDeli = 1) is tried first, and the server is
        // asked only when none exists. If that request does not succeed, bindAddress is not called
        // and address stays null, which later blocks order creation.
        address = Sqlite.select(Address.class).where("defaultDeli = 1").get();
        if (address == null) {
            Api.get(BuyAsk.class).addressDefault().enqueue(new AskBack<Abs<Address>>() {
                @Override
                public void response(Abs<Address> data) {
                    if (data.success()) {
                        address = data.data();
                        bindAddress();
                    }
                }
            });
        } else {
            bindAddress();
        }
        Api.get(BuyAsk.class).payWays().enqueue(new AskBack<Abl<List<PayWay>>>() {
            @Override
            public void response(Abl<List<PayWay>> data) {
                if (data.success()) {
                    for (PayWay payWay : data.data()) {
                        // Only the ids alipay and weixin are recognised, and each button is
                        // enabled when valid equals "1". Other ids are ignored, and a button
                        // absent from the list keeps its layout state.
                        if ("alipay".equals(payWay.id)) {
                            rewardPayAlipay.setEnabled("1".equals(payWay.valid));
                        } else if ("weixin".equals(payWay.id)) {
                            rewardPayWechat.setEnabled("1".equals(payWay.valid));
                        }
                    }
                }
            }
        });
    }

    Address address;

    /**
     * Shows the hint when there is no address; otherwise it hides the hint and fills the name,
     * phone and detailed address rows. It runs after each change to address.
     */
    public void bindAddress() {
        if (address == null) {
            rewardAddressHint.setVisibility(View.VISIBLE);
        } else {
            rewardAddressHint.setVisibility(View.GONE);
            rewardAddressContent.setVisibility(View.VISIBLE);
            rewardAddressName.setText(address.deliName);
            rewardAddressTel.setText(address.deliTel);
            rewardAddressAddr.setText(address.deliDtlAddr);
        }
    }

    @OnClick({R.id.reward_get, R.id.reward_address})
    void onClick(View view) {
        if (view.getId() == R.id.reward_address) {
            Intent intent = new Intent(this, AddressUI.class);
            intent.putExtra("intent:other", true);
            // onActivityResult does not check code 101; any OK result other than 104 is read as a
            // picked address.
            startActivityForResult(intent, 101);
        } else {
            // Appending an empty string turns the Editable into a String. The checks run in the
            // order code, address, payment method, and the first one that fails shows its prompt
            // and stops.
            String code = rewardCode.getText() + "";
            if (Util.isEmpty(code)) {
                Util.toast("请输入您好友的邀请码");
            } else if (address == null) {
                Util.toast("请选择收货地址");
            } else if (null == rewardPayFrame.findViewById(rewardPayFrame.getCheckedRadioButtonId())) {
                Util.toast("请选择支付方式");
            } else {
                // The loading dialog is closed on each path: in onFailure, in the unsupported-type
                // branch, in the WeChat callback, at the end of onResponse for errors, and for
                // Alipay only when WebUI returns through onActivityResult.
                Dialog.with(this).loading();
                // The checked button's tag, as a string, is sent as the pay way, followed by the
                // invite code and the address's name, phone and detail fields.
                Api.get(BuyAsk.class).promoteOrderCreate(rewardPayFrame.findViewById(rewardPayFrame.getCheckedRadioButtonId()).getTag() + "", code, address.deliName, address.deliTel, address.deliDtlAddr).enqueue(new retrofit.Callback<Abs<Pay>>() {
                    @Override
                    public void onResponse(Response<Abs<Pay>> response, Retrofit retrofit) {
                        if (Util.askSuccess(response)) {
                            if (response.body().success()) {
                                if ("alipay".equals(response.body().data().type)) {
                                    Intent intent = new Intent(PromoteRewardUI.this, WebUI.class);
                                    intent.putExtra("web:title", "支付宝支付");
                                    intent.putExtra("web:url", response.body().data().url);
                                    startActivityForResult(intent, 104);
                                    return;
                                } else if ("weixin".equals(response.body().data().type)) {
                                    Pay.Params params = response.body().data().params;
                                    WeChat.get(PromoteRewardUI.this).pay(params.prepayid, params.packageX, params.timestamp, params.noncestr, "", params.sign, new WeChat.Callback<WeChat.Pay>() {
                                        @Override
                                        public void completed(WeChat.Pay pay) {
                                            Dialog.dismiss(PromoteRewardUI.this);
                                            if (pay.success()) {
                                                Util.toast("支付成功");
                                                finish();
                                            } else {
                                                Util.toast("支付失败");
                                            }
                                        }
                                    });
                                    return;
                                } else {
                                    Util.toast("暂不支持" + response.body().data().type + "方式支付");
                                    Dialog.dismiss(PromoteRewardUI.this);
                                    return;
                                }
                            } else {
                                Util.toast(response.body().msg());
                            }
                        } else {
                            Util.toast("创建订单失败");
                        }
                        Dialog.dismiss(PromoteRewardUI.this);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Dialog.dismiss(PromoteRewardUI.this);
                        Util.toast("网络异常");
                    }
                });
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismisses the loading dialog for any returning activity and any result, because the
        // Alipay branch leaves it open while WebUI runs.
        Dialog.dismiss(this);
        if (resultCode == RESULT_OK) {
            // An OK return from the Alipay page ends this screen, as a successful WeChat payment
            // does.
            if (requestCode == 104) {
                Dialog.dismiss(this);
                finish();
            } else {
                // The chosen address is read from intent:item and replaces the current one.
                address = data.getParcelableExtra("intent:item");
                bindAddress();
            }
        }
    }
}
