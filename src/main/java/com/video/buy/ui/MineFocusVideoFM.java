/*
 * Lists the videos the user follows, paged through the focusVideos call with this fragment as the
 * callback, and binds each MineFocusVideo into the main video row layout. Row taps are switched
 * off. Instead each row carries a follow control fed a MainVideo made from the item, a share
 * button, and a buy button that opens VideoDetailUI with that same MainVideo.
 */
package com.video.buy.ui;

import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;
import abs.widget.refresh.RMLoad;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.MainVideo;
import com.video.buy.data.MineFocusVideo;
import com.video.buy.util.Api;
import com.video.buy.util.ShareDialog;
import com.video.buy.view.FocusView;

import java.util.List;

public class MineFocusVideoFM extends AbsRFM<MineFocusVideo, Abl<List<MineFocusVideo>>> {

    @Override
    public void requestNetwork(int page, int pageSize) {
        Api.get(BuyAsk.class).focusVideos(page, pageSize).enqueue(this);
    }

    @Override
    public RMLoad.RMLoadShow bindEmptyShow() {
        return new RMLoad.RMLoadShow(R.drawable.empty_video, R.string.empty_focus_video, R.string.empty_look_button);
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_main_video;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, final MineFocusVideo data) {
        itemHolder.setText(R.id.item_name, data.videoName);
        itemHolder.setText(R.id.item_play_num, "播放" + data.scanNum);

        itemHolder.setImage(R.id.item_image, Glide.with(this).load(data.videoPicUrl));

        FocusView focus = itemHolder.getView(R.id.item_focus);
        // One MainVideo is built per bind and shared by the follow control and the buy button, so
        // both act on the same object.
        final MainVideo video = data.toMainVideo();
        focus.setVideo(video);

        TextView share = itemHolder.getView(R.id.item_share);
        // The listeners are set again on every bind and replace the previous ones, so a click
        // always uses the data of the item shown now.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.show(getUI(), data.videoName, "", data.videoPicUrl, data.videoUrl, 1);
            }
        });

        itemHolder.getView(R.id.item_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getUI(), VideoDetailUI.class);
                intent.putExtra("intent:item", video);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean[] hasItemClick() {
        // With both flags false, itemClick below is left empty and all actions go through the
        // row's own buttons.
        return new boolean[]{
                false,  //设置视频列表的单击/长按
                false
        };
    }

    @Override
    public void itemClick(View preView, MineFocusVideo data, int position, boolean isLongClick) {
    }
}
