/*
 * Plays a video full screen. The video id, title, item id and start position come from the
 * launching intent, and VideoPlayer.get builds a player with the videoFull frame. Two of the
 * player's controls are hidden, and playback seeks to the start position shortly after setup. The
 * activity's resume, pause and destroy calls are passed on to the player. The back key, the
 * player's full_back button and onBackPressed all end in one exit, which returns the current
 * playback position to the caller under "intent:other".
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.util.LG;
import abs.widget.Titlebar;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.video.buy.R;
import com.video.buy.util.VideoPlayer;

public class VideoFullUI extends AbsUI implements View.OnClickListener {
    VideoPlayer videoPlayer;
    private String vid,name;

    @Bind(R.id.video_full)
    FrameLayout videoFull;
    private int position;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        return null;
    }
    @Override
    public int bindUILayout() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        return R.layout.ui_video_full;
    }

    @Override
    public void bindUIValue(Bundle state) {
        // Binding must run before videoFull is handed to VideoPlayer.get below, otherwise the
        // player would receive a null frame.
        ButterKnife.bind(this);
        vid = getIntent().getStringExtra("intent:id");
        name = getIntent().getStringExtra("intent:title");
        // Defaults to 0 when the caller passes no position, so playback then seeks to the start.
        position = getIntent().getIntExtra("intent:other", 0);
        String pid = getIntent().getStringExtra("intent:item");
        LG.e("VideoFullUI>>>>"+pid+">>>>>>>>>"+vid);
        videoPlayer = VideoPlayer.get(this,pid, "0", vid, name, true, videoFull,false);
        videoPlayer.getPlayerView().findViewById(R.id.full_back).setOnClickListener(this);
        videoPlayer.getPlayerView().findViewById(R.id.iv_ad_pip_full_seletor).setVisibility(View.GONE);
        videoPlayer.getPlayerView().findViewById(R.id.iv_full_half_selected).setVisibility(View.GONE);
        // The seek is posted to run 50 ms later on this thread's looper instead of right after the
        // player is obtained; position uses the same units that getCurrentPosition returns in
        // onBackPressed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlayer.getPlayerCenter().seekTo(position);
            }
        }, 50);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode){
            // Back is routed to onBackPressed so the playback position is returned; every other
            // key falls through to the superclass.
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                onBackPressed();
                break;
        }
        if(!handled){
            handled =  super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.destroy();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Overwrites the start position with the current one, so the caller receives where
        // playback stopped, not where it began.
        position = videoPlayer.getPlayerCenter().getCurrentPosition();
        Intent i = new Intent();
        i.putExtra("intent:other", position);
        // The result is always RESULT_OK with the position extra, whichever way the screen was
        // left.
        setResult(RESULT_OK,i);
        finish();
    }
}
