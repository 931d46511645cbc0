/*
 * Shows one video, passed in the intent, above a paged list of goods linked to that video.
 * bindUITitleBar reads the video from the intent, and the other methods read that stored video.
 * bindUIValue fills the header views and creates a VideoPlayer inside videoPlayLayout; the
 * lifecycle callbacks pass resume, pause and destroy on to that player. The goods list comes from
 * the AbsRUI base class, which is fed by a local query (requestSqlite) and paged network calls
 * (requestNetwork). onResponse tags each downloaded item with the video id that the local query
 * filters on.
 */
package com.video.buy.ui;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.util.LG;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Goods;
import com.video.buy.data.MainVideo;
import com.video.buy.util.Api;
import com.video.buy.util.ShareDialog;
import com.video.buy.util.VideoPlayer;
import com.video.buy.view.FocusView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.next.tagview.TagCloudView;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * Goods is the list item type, and Abl<List<Goods>> is the network response that the base class
 * pages through.
 */
public class VideoDetailUI extends AbsRUI<Goods, Abl<List<Goods>>> {
    @Bind(R.id.video_play_layout)
    FrameLayout  videoPlayLayout;
    @Bind(R.id.video_thumb)
    ImageView    videoThumb;
    @Bind(R.id.video_play)
    ImageView    videoPlay;
    @Bind(R.id.video_play_num)
    TextView     videoPlayNum;
    @Bind(R.id.video_focus)
    FocusView    videoFocus;
    @Bind(R.id.video_share)
    TextView     videoShare;
    /**
     * Set in bindUITitleBar. bindUIValue, requestSqlite, requestNetwork and the share handler all
     * dereference it, so they depend on that method having run first.
     */
    private MainVideo   itemVideo;
    private VideoPlayer videoPlayer;
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        itemVideo = getIntent().getParcelableExtra("intent:item");
        return titleBuilder.title(itemVideo.videoName).build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_video_detail;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        super.bindUIValue(savedInstanceState);
        Glide.with(this).load(itemVideo.videoPicUrl).into(videoThumb);
        videoPlayNum.setText("播放" + itemVideo.scanNum);
        videoFocus.setVideo(itemVideo);
        LG.e(Splite.getBoolean("video_network_is_wifi") + ">>>>>>>>>" + Splite.getBoolean("video_wifi_auto_play", true));
        // Auto-play needs both flags. The auto-play setting defaults to true, so on a network
        // flagged as wifi with the setting never changed, playback starts on its own.
        boolean autoPlay = Splite.getBoolean("video_network_is_wifi") && Splite.getBoolean("video_wifi_auto_play", true);
        videoPlayer = VideoPlayer.get(this, itemVideo.pid, itemVideo.videoId, itemVideo.letvID, itemVideo.videoName,
                                      autoPlay, videoPlayLayout);
    }

    @OnClick(R.id.video_play) void play() {
        videoPlayer.play();
    }

    @Override
    public void onResume() {
        super.onResume();
        // videoPlayer is created in bindUIValue, so these lifecycle calls rely on that having run.
        videoPlayer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayer.destroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the device turns to landscape, any dialog shown through Dialog, such as the share
        // dialog, is dismissed.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Dialog.dismiss(this);
        }
    }

    @OnClick(R.id.video_share) void onClick(View v) {
        ShareDialog.show(this, itemVideo.videoName, "", itemVideo.videoPicUrl, itemVideo.videoUrl, 1);
    }

    @Override
    public void onResponse(Response<Abl<List<Goods>>> response, Retrofit retrofitClient) {
        // Before the base class handles the data, each item gets this video's id, so the stored
        // rows carry the vid that requestSqlite filters on.
        if (Util.success(response)) {
            for (Goods goods : response.body().data()) {
                goods.vid = itemVideo.videoId;
            }
        }
        super.onResponse(response, retrofitClient);
    }

    @Override
    public Drawable bindDividerDrawable() {
        return getResources().getDrawable(R.color.list_line);
    }

    @Override
    public Execute<Goods> requestSqlite() {
        return Sqlite.select(Goods.class).where("vid = '" + itemVideo.videoId + "'").build();
    }

    @Override
    public void requestNetwork(int page, int pageSize) {
        Api.get(BuyAsk.class).videoGoods(itemVideo.videoId, page, pageSize).enqueue(this);
    }

    @Override
    public int bindItemLayout(int itemViewType) {
        return R.layout.list_item_goods;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, Goods item) {
        itemHolder.setImage(R.id.item_thumb, Glide.with(this).load(item.thumb));
        itemHolder.setText(R.id.item_name, item.name);
        itemHolder.setText(R.id.item_focus, "已有" + item.focus + "关注");
        itemHolder.setText(R.id.item_present_price, "￥" + item.price);
        TextView view = itemHolder.getView(R.id.item_original_price);
        view.setText("￥" + item.originalPrice);
        // Paint.setFlags replaces every paint flag, not just adding one, so after this line
        // strike-through is the only flag on this text.
        view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        itemHolder.setText(R.id.item_discount, item.discount + "折");
        // saledTag "1" shows the shortage tag and "2" the sold-out tag. Any other value, null
        // included, clears the image.
        if ("1".equals(item.saledTag)) {
            itemHolder.setImage(R.id.item_inventory, R.drawable.inventory_tag_shortage);
        } else if ("2".equals(item.saledTag)) {
            itemHolder.setImage(R.id.item_inventory, R.drawable.inventory_tag_out);
        } else {
            itemHolder.setImage(R.id.item_inventory, (Drawable) null);
        }
        TagCloudView tag = itemHolder.getView(R.id.item_tag);
        // A promotionTag of "a;b" becomes the tags "a" and "b". An empty or missing value sets an
        // empty list, which clears any tags.
        if (!Util.isEmpty(item.promotionTag)) tag.setTags(Arrays.asList(item.promotionTag.split(";")));
        else tag.setTags(new ArrayList<String>());
    }

    @Override
    public void itemClick(View v, Goods item, int position, boolean isLongClick) {
        Intent intent = new Intent(this, GoodsDetailUI.class);
        intent.putExtra("intent:id", item.id);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back returns the player to portrait and consumes the key. Only a back
        // press in portrait reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && videoPlayer.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            videoPlayer.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
