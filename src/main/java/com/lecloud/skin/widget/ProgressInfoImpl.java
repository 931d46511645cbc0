/*
 * Fixes its base time at construction, in whole epoch seconds. Applying a seek offset stores it,
 * then calls the owning seek bar's updateProgress with the current ticks.
 */
package com.lecloud.skin.widget;

/**
 * ProgressInfo of a LiveSeekBar, started at the current time.
 */
public class ProgressInfoImpl extends ProgressInfo {
    private final LiveSeekBar owner;
    private final long baseTime = System.currentTimeMillis() / 1000;

    public ProgressInfoImpl(LiveSeekBar owner) {
        this.owner = owner;
    }

    @Override
    public long getBaseTime() {
        return baseTime;
    }

    @Override
    public void applySeekOffset(int seekOffset) {
        this.seekOffset = seekOffset;
        owner.updateProgress(ticks);
    }
}
