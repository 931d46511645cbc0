/*
 * Shows a paged list of videos loaded through `Api`'s `BuyAsk.mainVideos` call, with the fragment
 * itself passed as the response callback. Each row shows name, play count, picture and a
 * `FocusView`, and has share, buy and play buttons. One `VideoPlayer` is shared by all rows: the
 * first play tap creates it inside that row's play layout, and later taps move it with `playNew`.
 * The `playing` field tracks the last tapped video, so the full-screen button opens `VideoFullUI`
 * for that video with request code 101, and `onActivityResult` seeks to the position it returns.
 * Resume, pause and destroy are forwarded to the player once it exists.
 */
package com.video.buy.ui;

import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.MainVideo;
import com.video.buy.util.Api;
import com.video.buy.util.ShareDialog;
import com.video.buy.util.VideoPlayer;
import com.video.buy.view.FocusView;

import java.util.List;

public class MainVideoFM extends AbsRFM<MainVideo, Abl<List<MainVideo>>> {

    private FrameLayout videoPlayLayout;
    /**
     * Null until the first play tap, then reused for every row. Public, so the hosting screen can
     * reach it.
     */
    public VideoPlayer videoPlayer;
    /**
     * Last video whose play button was tapped. The full-screen listener reads it at click time, so
     * it follows later `playNew` switches even though that listener is attached only once.
     */
    private MainVideo playing;


    @Override
    public int bindFMLayout() {
        return R.layout.fm_main_video;
    }

    @Override
    public void bindFMValue(View contentView, Bundle bundle) {
        super.bindFMValue(contentView, bundle);
        videoPlayLayout = (FrameLayout) contentView.findViewById(R.id.video_play_layout);
        getRecyclerView()
            .addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
    }


    @Override
    public void requestNetwork(int pageIndex, int pageSize) {
        // The base class supplies the page index and size. Passing `this` makes the fragment's
        // inherited callback handle the paged result.
        Api.get(BuyAsk.class)
            .mainVideos(pageIndex, pageSize)
            .enqueue(this);
    }

    @Override
    public void onFailure(Throwable t) {
        // Lets the base class settle the refresh state first, then prints the error.
        super.onFailure(t);
        t.printStackTrace();
    }


    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_main_video;
    }

    @Override
    public void bindItemValue(final ItemHolder itemHolder, final MainVideo mainVideo) {
        itemHolder.setText(R.id.item_name, mainVideo.videoName);
        itemHolder.setText(R.id.item_play_num, "播放" + mainVideo.scanNum);
        // The image is a Glide request bound to this fragment.
        itemHolder.setImage(R.id.item_image, Glide.with(this).load(mainVideo.videoPicUrl));
        FocusView focus = itemHolder.getView(R.id.item_focus);
        focus.setVideo(mainVideo);
        TextView share = itemHolder.getView(R.id.item_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.show(getUI(),
                    mainVideo.videoName, "", mainVideo.videoPicUrl, mainVideo.videoUrl, 1);
            }
        });
        itemHolder.getView(R.id.item_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getUI(), VideoDetailUI.class);
                // The whole item travels under `intent:item`, so `MainVideo` must be a type that
                // `putExtra` accepts.
                intent.putExtra("intent:item", mainVideo);
                startActivity(intent);
            }
        });
        itemHolder.getView(R.id.item_video_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FrameLayout itemPlayLayout = itemHolder.getView(R.id.item_play_layout);
                // Set before the player is created or switched, so the full-screen button always
                // refers to the row tapped last.
                playing = mainVideo;
                if (null != videoPlayer && videoPlayer.getId() != mainVideo.videoId) {

                }
                // On the first play the player is built into this row's play layout. Its back
                // button and ad selector are hidden while it is embedded in the list.
                if (null == videoPlayer) {
                    videoPlayer = VideoPlayer.get(getUI(),
                        mainVideo.pid, mainVideo.videoId, mainVideo.letvID, mainVideo.videoName, true, itemPlayLayout, false);
                    videoPlayer.getPlayerView().findViewById(R.id.iv_back).setVisibility(View.GONE);
                    videoPlayer.getPlayerView().findViewById(R.id.iv_ad_pip_full_seletor).setVisibility(View.GONE);
                    // Attached only once, when the player is created. It reads `playing` and
                    // `videoPlayer` when clicked, not when attached.
                    videoPlayer.getPlayerView().findViewById(R.id.iv_pip_full_seletor).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getUI(), VideoFullUI.class);
                            intent.putExtra("intent:id", playing.letvID);
                            intent.putExtra("intent:item", playing.pid);
                            intent.putExtra("intent:title", playing.videoName);
                            // The current playback position is sent along, so the full-screen
                            // screen can continue from it. Request code 101 comes back to
                            // `onActivityResult`.
                            intent.putExtra("intent:other", videoPlayer.getPlayerCenter().getCurrentPosition());
                            startActivityForResult(intent, 101);
                        }
                    });
                } else {
                    // `playNew` takes no pid, so the pid is assigned to the player first.
                    videoPlayer.pid = mainVideo.pid;
                    videoPlayer.playNew(itemPlayLayout, mainVideo.videoId, mainVideo.letvID, mainVideo.videoName);
                }
            }
        });
    }

    @Override
    public boolean[] hasItemClick() {
        // Both normal and long row clicks are off, which leaves `itemClick` unused.
        return new boolean[]{false, false};
    }

    @Override
    public void itemClick(View view, MainVideo data, int position, boolean longClick) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Seeks only when the full-screen screen returned `RESULT_OK` and a player exists. A
        // missing `intent:other` extra seeks to 0.
        if (resultCode == Activity.RESULT_OK && null != videoPlayer) {
            videoPlayer.getPlayerCenter().seekTo(data.getIntExtra("intent:other", 0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    /**
     * Does nothing before the first play tap, because the player is still null.
     */
    public void resume() {
        if (null != videoPlayer) {
            videoPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    public void pause() {
        if (null != videoPlayer) {
            videoPlayer.pause();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player with the fragment. Before any play tap there is nothing to
        // release.
        if (null != videoPlayer) {
            videoPlayer.destroy();
        }
    }
}
