/*
 * Timer task that LiveSeekBar runs once per second; it advances the shared ticks count and redraws
 * the bar unless the user is dragging.
 */
package com.lecloud.skin.widget;

import java.util.TimerTask;

class SeekBarTimerTask extends TimerTask {
    final LiveSeekBar owner;

    SeekBarTimerTask(LiveSeekBar owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.playController != null && owner.progressInfo != null) {
            owner.progressInfo.ticks += 1;
            if (!owner.userSeeking)
                owner.updateProgress(owner.progressInfo.ticks);
        }
    }
}
