// Working replacement for CountdownView: shows a time left as HH:MM:SS (updateShow), and when
// started counts it down once a second, calling the end listener at zero.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView implements Runnable {
    private long endAt;
    private OnCountdownEndListener listener;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateShow(0);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }

    /** Shows ms as hours:minutes:seconds (negative shows zero). */
    public void updateShow(long ms) {
        long s = Math.max(ms, 0) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }

    /** Counts ms down from now. */
    public void start(long ms) {
        endAt = SystemClock.elapsedRealtime() + ms;
        removeCallbacks(this);
        run();
    }

    public void stop() {
        removeCallbacks(this);
    }

    @Override
    public void run() {
        long left = endAt - SystemClock.elapsedRealtime();
        updateShow(left);
        if (left > 0) postDelayed(this, Math.min(1000, left));
        else if (listener != null) listener.onEnd(this);
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
