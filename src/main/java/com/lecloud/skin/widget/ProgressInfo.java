package com.lecloud.skin.widget;

import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Live timeline position shared by seek bars: the base time plus the seconds ticked since, moved by
 * a seek offset (never ahead of live, so at most 0).
 */
public abstract class ProgressInfo {
    public volatile int seekOffset;
    public volatile long ticks;
    public final List<SeekBar> seekBars = new ArrayList<>();

    /** Seconds of the live time at which ticking started. */
    public abstract long getBaseTime();

    /** Applies a seek offset chosen by the user. */
    public abstract void applySeekOffset(int seekOffset);
}
