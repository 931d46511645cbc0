package abs.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Row that slides its surface (last child) to the left to reveal the view beneath it (first
 * child). A drag past half the hidden width opens it, less closes it.
 */
public class SwipeLayout extends FrameLayout {
    interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private SwipeListener listener;
    private final int touchSlop;
    private float downX, startOffset;
    private boolean dragging, open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildAt(0);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open(true);
    }

    public void close() {
        close(true);
    }

    public void open(boolean notify) {
        move(-getBottomView().getWidth(), true, notify);
    }

    public void close(boolean notify) {
        move(0, false, notify);
    }

    private void move(float offset, boolean toOpen, boolean notify) {
        getSurfaceView().setTranslationX(offset);
        boolean changed = open != toOpen;
        open = toOpen;
        if (notify && changed && listener != null) {
            if (toOpen) listener.onOpen(this);
            else listener.onClose(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startOffset = getSurfaceView().getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int hidden = getBottomView().getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = getSurfaceView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                getSurfaceView().setTranslationX(Math.max(-hidden, Math.min(0, startOffset + ev.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getSurfaceView().getTranslationX() < -hidden / 2f) open();
                else close();
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
