/*
 * Shows the user's invite code, invite count, a QR code of the invite download url and a
 * promotional image, and lets the user share the invite text through QQ or WeChat. bindUIValue
 * binds the views and calls loading. loading first draws any PromoteRule cached in Sqlite, then
 * requests a fresh rule and the gift data over the network. The rule field is shared by
 * bindPromote, share and error, and error uses whether it is null to choose between a retry view
 * and just showing the content. A successful gift response fills gift and sets the menu text, and
 * onMenuClick then opens PromoteRewardUI with that gift.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.social.Tencent;
import abs.social.WeChat;
import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.LoadingView;
import abs.widget.Titlebar;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.PromoteGift;
import com.video.buy.data.PromoteRule;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PromoteUI extends AbsUI {

    //回调
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        return titleBuilder.title("邀请好友拿奖励").build();
    }

    @Override
    public void onMenuClick() {
        // gift stays null until the promoteGift request succeeds, so the menu does nothing before
        // then.
        if (gift != null) {
            Intent intent = new Intent(this,PromoteRewardUI.class);
            intent.putExtra("intent:item",gift);
            startActivity(intent);
        }
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_promote;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        // Binding must come before loading, because loading and bindPromote use the bound fields
        // at once.
        ButterKnife.bind(this);
        loading();
    }


    @Bind(R.id.promote_view)
    ScrollView promoteView;

    @Bind(R.id.promote_ad)
    ImageView promoteAd;

    @Bind(R.id.promote_code)
    TextView promoteCode;

    @Bind(R.id.promote_num)
    TextView promoteNum;

    /**
     * Requires a non-null rule, and both callers in loading guarantee one. The long-press listener
     * reads the rule field when it is pressed, so after a refresh it copies the newest code.
     */
    public void bindPromote() {
        promoteCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(rule.code);
                Util.toast("复制成功");
                return true;
            }
        });
        promoteCode.setText("您的邀请码:" + rule.code + "(长按复制)");
        promoteNum.setText("您已经邀请了" + rule.num + "位好友");

        // generateQRCode returns null if encoding fails, which leaves the image view empty.
        promoteQrCode.setImageBitmap(generateQRCode(rule.url));
        // thumb can list several urls separated by ';' and only the first is loaded, e.g.
        // "a.jpg;b.jpg" loads a.jpg. The default background shows while loading and if loading
        // fails.
        if(!Util.isEmpty(rule.thumb)){
            Glide.with(this)
                    .load(rule.thumb.split(";")[0])
                    .error(R.drawable.promote_ad_bg)
                    .placeholder(R.drawable.promote_ad_bg)
                    .into(promoteAd);
        }
    }


    @Bind(R.id.promote_share_qq)
    FrameLayout promoteShareQq;

    @Bind(R.id.promote_share_wechat_friend)
    FrameLayout promoteShareWechatFriend;

    @Bind(R.id.promote_share_timeline)
    FrameLayout promoteShareTimeline;

    @Bind(R.id.promote_qr_code)
    ImageView promoteQrCode;

    private PromoteRule rule;
    private PromoteGift gift;

    @OnClick(value = {R.id.promote_share_qq, R.id.promote_share_wechat_friend, R.id.promote_share_timeline})
    void share(View view) {
        // Taps made before any rule has been cached or loaded are ignored.
        if(rule!=null){
            String text = "鹿象  下载地址：" + rule.url + " 我的邀请码：" + rule.code;
            switch (view.getId()) {
                case R.id.promote_share_wechat_friend:
                    // The only difference between the friend and timeline cases is the boolean
                    // passed to text.
                    WeChat.get(this).text(text,false);
                    break;
                case R.id.promote_share_timeline:
                    WeChat.get(this).text(text,true);
                    break;
                case R.id.promote_share_qq:
                    Tencent.get(this).web(rule.url, null, text, "", null);
                    break;
            }
        }
    }

    //异步请求
    public void loading() {
        // Reading the cache first lets stored data show at once, without waiting for the request.
        rule = Sqlite.select(PromoteRule.class).get();
        // With nothing cached, the retry control is hidden and disabled, and the loading animation
        // is shown.
        if(rule==null){
            absLoadOp.setOnClickListener(null);
            absLoadOp.setVisibility(View.GONE);
            absLoadView.setVisibility(View.VISIBLE);
        } else bindPromote();
        Api.get(BuyAsk.class).promoteRule().enqueue(new Callback<Abs<PromoteRule>>() {
            @Override
            public void onResponse(Response<Abs<PromoteRule>> response, Retrofit retrofit) {
                // success is called before the result is checked so the loading overlay always
                // goes away. On a bad result, error either shows the retry control (no rule) or
                // calls success again.
                success();
                if (Util.askSuccess(response) && response.body().success()) {
                    rule = response.body().data();
                    // Storing the fresh rule means the next visit starts from it.
                    Sqlite.insert(rule, "");
                    bindPromote();
                } else {
                    error();
                }
            }
            @Override
            public void onFailure(Throwable t) {
                error();
            }
        });
        // This request runs independently of the rule request, and only a successful body sets
        // gift and the menu text.
        Api.get(BuyAsk.class).promoteGift().enqueue(new AskBack<Abs<PromoteGift>>() {
            @Override
            public void response(Abs<PromoteGift> data) {
                if(data.success()){
                    gift = data.data();
                    setMenuText("领取奖励");
                }
            }
        });
    }

    @Bind(R.id.loading)
    FrameLayout loading;

    /**
     * Reveals the content scroll view and hides the loading overlay.
     */
    public void success() {
        promoteView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Bind(R.id.abs_load_view)
    LoadingView absLoadView;
    @Bind(R.id.abs_load_img)
    ImageView absLoadImg;
    @Bind(R.id.abs_load_text)
    TextView absLoadText;
    @Bind(R.id.abs_load_op)
    LinearLayout absLoadOp;

    /**
     * With a rule already shown, a failure falls back to that content. Without one, a tap on the
     * retry control reruns loading, which repeats both requests.
     */
    public void error() {
        if(rule==null){
            absLoadOp.setVisibility(View.VISIBLE);
            absLoadView.setVisibility(View.GONE);
            absLoadOp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loading();
                }
            });
        } else
            success();
    }

    /**
     * matrix.get takes (x, y), so i walks columns and j walks rows. rawData is stored row by row,
     * e.g. with w = 3, point (2, 1) lands at index 2 + 1*3 = 5, which matches the stride w passed
     * to setPixels. RGB_565 is enough because only black and white are written.
     */
    private Bitmap bitMatrix2Bitmap (BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rawData = new int[w * h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j)) {
                    color = Color.BLACK;
                }
                rawData[i + (j * w)] = color;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }


    /**
     * The code is encoded at a 174dp square converted to pixels for both width and height. A
     * WriterException is logged and null is returned.
     */
    private Bitmap generateQRCode(String content) {
        Bitmap qrImage = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE,
                    Util.dip2px(174), Util.dip2px(174));
            qrImage = bitMatrix2Bitmap(matrix);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrImage;
    }
}
