// Stand-in for the LeCloud video SDK (not served by any registry). It draws no video: its player
// view is a black frame holding only the skin's controls that the app looks up by id (back, full-screen
// toggles); changeOrientation turns the activity as the SDK does. It keeps the play state and clock of a video and reports each
// change to the project's state callback: 2 playing, 3 paused. A video here has no end, so it never
// reports 5 (ended).
package com.lecloud.skin.vod;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lecloud.download.control.DownloadCenter;
import com.lecloud.skin.OnClickCallback;
import com.lecloud.skin.PlayerStateCallback;

public class VODPlayCenter {
    public static final int PLAYING = 2, PAUSED = 3;
    private final FrameLayout view;
    private final Context context;
    private OnClickCallback clickCallback;
    private PlayerStateCallback stateCallback;
    private int state;
    private String uu, vu;
    private long position, startedAt;

    public VODPlayCenter(Context context, boolean fullSkin) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.BLACK);
        this.context = context;
        int size = (int) (36 * context.getResources().getDisplayMetrics().density), i = 0;
        for (String id : new String[]{"iv_back", "full_back", "iv_ad_pip_full_seletor", "iv_pip_full_seletor", "iv_full_half_selected"}) {
            View control = new View(context);
            control.setId(context.getResources().getIdentifier(id, "id", context.getPackageName()));
            control.setBackgroundColor(Color.GRAY);
            view.addView(control, new FrameLayout.LayoutParams(size, size, i++ < 2 ? Gravity.TOP | Gravity.LEFT : Gravity.BOTTOM | Gravity.RIGHT));
        }
    }

    public void setOnClickCallback(OnClickCallback callback) {
        clickCallback = callback;
    }

    public void setPlayerStateCallback(PlayerStateCallback callback) {
        stateCallback = callback;
    }

    public void bindDownload(DownloadCenter center) {
    }

    public View getPlayerView() {
        return view;
    }

    private void state(int s) {
        if (state == PLAYING) position = getCurrentPosition();
        state = s;
        startedAt = SystemClock.uptimeMillis();
        if (stateCallback != null) stateCallback.onStateChange(s);
    }

    public void playVideo(String uu, String vu, String key, String check, String name) {
        this.uu = uu;
        this.vu = vu;
        position = 0;
        state(PLAYING);
    }

    public void playVideo() {
        if (vu != null) playVideo(uu, vu, null, null, null);
    }

    public int getCurrentPlayState() {
        return state;
    }

    public void resumeVideo() {
        if (state == PAUSED) state(PLAYING);
    }

    public void pauseVideo() {
        if (state == PLAYING) state(PAUSED);
    }

    public void seekTo(int ms) {
        position = Math.max(0, ms);
        startedAt = SystemClock.uptimeMillis();
    }

    public int getCurrentPosition() {
        return (int) (state == PLAYING ? position + SystemClock.uptimeMillis() - startedAt : position);
    }

    public void changeOrientation(int orientation) {
        if (context instanceof Activity) ((Activity) context).setRequestedOrientation(orientation == 2
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setRelease(boolean release) {
    }

    public void destroyVideo() {
        position = 0;
        state = 0;
        vu = null;
    }
}
