/*
 * Tests a live seek bar. Its timer counts ticks on progressInfo. Dragging back records a negative
 * seekOffset, and dragging forward past live clamps the offset to zero. Ticking stops while the
 * bar is off the screen and resumes when it is shown again.
 */
package com.lecloud.skin.widget;

import abs.LibTest;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.braroto.sdk.play.control.PlayController;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LiveSeekBarTest extends LibTest {
    @Test
    public void ticksWithLiveTimeSeeksBackOnlyAndStopsOffScreen() throws Exception {
        LiveSeekBar live = new LiveSeekBar(app);
        live.setPlayController(new PlayController()); // before its progress: the timer must survive
        // Waits over a second before setting progress info, so the timer set up with the
        // controller has already been running.
        Thread.sleep(1200);
        live.setProgressInfo(null);
        final ProgressInfo info = live.progressInfo;
        await(() -> info.ticks >= 1);
        SeekBar bar = (SeekBar) live.getChildAt(0);
        live.onStartTrackingTouch(bar);
        bar.setProgress(bar.getProgress() - 300);
        live.onProgressChanged(bar, bar.getProgress(), true);
        live.onStopTrackingTouch(bar);
        // The offset is the exact amount dragged back: 300.
        assertEquals(-300, info.seekOffset);
        long t = info.getBaseTime() + info.ticks + info.seekOffset;
        // Expected position: base time plus ticks plus offset, wrapped to an hour with % 3600,
        // plus 599, allowing 1 of slack for a tick landing between the reads.
        assertTrue(Math.abs(bar.getProgress() - (t % 3600 + 599)) <= 1);
        live.onStartTrackingTouch(bar);
        bar.setProgress(bar.getProgress() + 600);
        live.onProgressChanged(bar, bar.getProgress(), true);
        live.onStopTrackingTouch(bar);
        assertEquals(0, info.seekOffset); // never ahead of live

        Activity screen = Robolectric.setupActivity(Activity.class); // off its screen it stops ticking, back on it ticks again
        screen.setContentView(live);
        // Replacing the content takes the bar off the screen.
        screen.setContentView(new View(screen));
        Thread.sleep(200);
        // Sleeps first so any tick already in flight has landed before the count is read.
        final long stopped = info.ticks;
        Thread.sleep(1500);
        assertEquals(stopped, info.ticks);
        screen.setContentView(live);
        await(() -> info.ticks > stopped);
    }
}
