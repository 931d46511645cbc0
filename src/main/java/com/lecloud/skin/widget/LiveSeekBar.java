/*
 * Seek bar view for live streams whose position is driven by a once-per-second timer rather than
 * by a media duration. SeekBarTimerTask increments the shared ProgressInfo ticks and redraws
 * through updateProgress unless the user is dragging. A drag adds its progress delta to
 * seekOffset, capped at zero so seeking only moves backwards, and passes the offset to
 * ProgressInfo. Nothing advances until both setProgressInfo and setPlayController have been
 * called.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lecloud.skin.R;
import com.braroto.sdk.play.control.PlayController;

import java.util.Timer;
import java.util.TimerTask;

public class LiveSeekBar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    private Context context;
    private SeekBar seekBar;
    private long currentTime;
    private Timer timer = new Timer();
    private TimerTask timerTask = new SeekBarTimerTask(this);

    public LiveSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSeekBar();
        timer.schedule(timerTask, 0L, 1000L);
    }


    public LiveSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSeekBar(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null only after a detach, so reattaching starts a fresh Timer and task; a cancelled
        // Timer cannot be rescheduled.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(timerTask = new SeekBarTimerTask(this), 0L, 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
        timer = null;
    }

    private void initSeekBar() {
        seekBar = (SeekBar) inflate(context, R.layout.live_seek_bar_view, null);
        // Range 0 to 4799, starting near the middle at 2399.
        seekBar.setMax(4799);
        seekBar.setProgress(2399);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(seekBar, layoutParams);

        seekBar.setOnSeekBarChangeListener(this);
    }

    private final int time = 599;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        userSeeking = fromUser;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startProgress = seekBar.getProgress();
    }

    private int startProgress;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (userSeeking) {
            int progress = seekBar.getProgress();
            // Example: a drag from 2399 to 2099 adds -300; a net forward drag that leaves the
            // offset positive is reset to 0.
            progressInfo.seekOffset += progress - startProgress;
            // the offset is capped at zero
            if (progressInfo.seekOffset >= 0)
                progressInfo.seekOffset = 0;
            updateProgress(progressInfo.ticks);
            progressInfo.applySeekOffset(progressInfo.seekOffset);

        }
    }

    ProgressInfo progressInfo;
    PlayController playController;

    public void setProgressInfo(ProgressInfo progressInfo) {
        // A null argument is replaced by a default ProgressInfoImpl bound to this view.
        if (progressInfo == null)
            progressInfo = new ProgressInfoImpl(this);
        this.progressInfo = progressInfo;
        this.progressInfo.seekBars.add(seekBar);
    }

    public void setPlayController(PlayController playController) {
        this.playController = playController;
    }

    void updateProgress(long ticks) {
        currentTime = progressInfo.getBaseTime() + progressInfo.ticks + progressInfo.seekOffset;
        // currentTime modulo 3600 plus 599 gives the bar position; for example, currentTime 7300
        // gives 100 + 599 = 699.
        int progress = (int) (currentTime % 3600);
        seekBar.setProgress(progress + time);
    }

    volatile boolean userSeeking;
}
