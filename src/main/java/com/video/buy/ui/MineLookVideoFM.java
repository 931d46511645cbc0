/*
 * Lists the videos the user has browsed, paged through lookVideos. It reports the server total of
 * each successful refresh to the host MineLookUI before AbsRFM processes the list. Rows reuse the
 * main video layout with a follow control, a share button and a buy button that opens
 * VideoDetailUI. A long press on a row asks to delete that record; once the server confirms, the
 * matching local Sqlite row is removed and the list refreshed.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.refresh.RMLoad;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Abs;
import com.video.buy.data.MainVideo;
import com.video.buy.data.MineLookVideo;
import com.video.buy.util.Api;
import com.video.buy.util.ShareDialog;
import com.video.buy.view.FocusView;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MineLookVideoFM extends AbsRFM<MineLookVideo, Abl<List<MineLookVideo>>> {

    @Override
    public void requestNetwork(int page, int pageSize) {
        Api.get(BuyAsk.class).lookVideos(page, pageSize).enqueue(this);
    }

    @Override
    public void onResponse(Response<Abl<List<MineLookVideo>>> response, Retrofit retrofit) {
        // Later pages skip this update because only a refresh response carries the total for the
        // tab title. The null check on body() keeps data.total from being read off a failed
        // response.
        if (getRefreshView().isRefreshing() && response.isSuccess() && response.body() != null && response.body().code() == 0) {
            // Requires MineLookUI as the host; any other activity throws ClassCastException on
            // this cast.
            MineLookUI ui = (MineLookUI) getUI();
            ui.refreshVideoCount(response.body().data.total);
        }
        super.onResponse(response, retrofit);
    }

    @Override
    public RMLoad.RMLoadShow bindEmptyShow() {
        return new RMLoad.RMLoadShow(R.drawable.empty_video, R.string.empty_look, R.string.empty_go_button);
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_main_video;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, final MineLookVideo data) {
        itemHolder.setText(R.id.item_name, data.videoName);
        itemHolder.setText(R.id.item_play_num, "播放" + data.scanNum);

        itemHolder.setImage(R.id.item_image, Glide.with(this).load(data.videoPicUrl));

        FocusView focus = itemHolder.getView(R.id.item_focus);
        // The same MainVideo feeds the follow control and is passed to VideoDetailUI under
        // intent:item.
        final MainVideo video = data.toMainVideo();
        focus.setVideo(video);

        TextView share = itemHolder.getView(R.id.item_share);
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
        // Only the second flag is on. itemClick below does not read isLongClick and always opens
        // the delete dialog.
        return new boolean[]{
                false,
                true
        };
    }

    @Override
    public void itemClick(View preView, final MineLookVideo data, int position, boolean isLongClick) {
        Dialog.with(getUI())
                .title("确认删除")
                .message("删除记录后，视频的此条浏览踪迹将消失")
                .button("取消", "确定", new Dialog.OnButtonClick() {
                    @Override
                    public void onClick(Dialog.View view, boolean isLeftButton) {
                        view.dismiss();
                        // Returning on the left button (取消) leaves the record untouched.
                        if (isLeftButton) return;

                        // Records are keyed by videoId here, not id, and type 2 marks a video,
                        // matching the goods-tab code 1.
                        Api.get(BuyAsk.class).lookDelete(data.videoId, 2).enqueue(new Callback<Abs>() {
                            @Override
                            public void onResponse(Response<Abs> response, Retrofit retrofit) {
                                // A failed HTTP result, or a body that reports no success, gives
                                // the failure toast and leaves local data unchanged.
                                if (Util.askSuccess(response) && response.body().success()) {
                                    // Only the row with this videoId is removed, and only after
                                    // the server delete succeeds.
                                    Sqlite.delete(MineLookVideo.class, "videoId = '" + data.videoId + "'");
                                    getRefreshView().autoRefreshing(false);
                                    Util.toast("删除成功");
                                } else {
                                    Util.toast("删除失败");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Util.toast("删除失败");
                            }
                        });
                    }
                })
                .show();
    }
}
