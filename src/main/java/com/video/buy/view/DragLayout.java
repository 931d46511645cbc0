/*
 * Stacks its children vertically, each sized to the whole layout, and shows one at a time by
 * scrolling the layout to page times height. onInterceptTouchEvent claims a clear vertical drag
 * when canScroll finds that the content under the finger cannot scroll further. onTouchEvent then
 * follows the finger and, on release, animates to the chosen page. Only the first two children can
 * be reached.
 */
package com.video.buy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two full-size pages, one above the other. Dragging up past the end of page 0 pulls page 1 in;
 * dragging down at the top of page 1 brings page 0 back. A drag over a sixth of the height turns
 * the page, a shorter one springs back. The listener hears each page change (0 or 1).
 */
public class DragLayout extends ViewGroup {
    private ValueAnimator animator;
    private final int slop;
    /**
     * Either 0 or 1; the settled scroll offset is page times the height.
     */
    private int page;
    private float downX, downY;
    private boolean dragging;
    private onPageNotifier listener;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageListener(onPageNotifier listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
        // During an animation or a drag the scroll is left alone. Otherwise it snaps to the
        // current page, which also corrects it after the height changes.
        if ((animator == null || !animator.isRunning()) && !dragging) scrollTo(0, page * h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 1) {
            float dy = y - downY;
            // A drag starts only when the vertical travel exceeds both the touch slop and the
            // horizontal travel, so sideways swipes are left to the children.
            if (Math.abs(dy) > slop && Math.abs(dy) > Math.abs(x - downX)) {
                View current = getChildAt(page);
                // Converts the touch into the current page's coordinates; the scroll is added
                // because page 1 sits at top h.
                float cy = y + getScrollY() - current.getTop();
                // Page 0 gives way upwards once its content is at its end; page 1 downwards at its top.
                dragging = page == 0 ? dy < 0 && !canScroll(current, 1, x, cy) : dy > 0 && !canScroll(current, -1, x, cy);
            }
        }
        // Once this returns true, the following events go to onTouchEvent; ACTION_DOWN resets it.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int h = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 1)
                    scrollTo(0, Math.max(0, Math.min(h, page * h - (int) (ev.getY() - downY))));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With h at 1200 the threshold is 200: a scroll of 300 from page 0 turns to page
                // 1, while 150 springs back to 0.
                int target = Math.abs(getScrollY() - page * h) > h / 6 ? 1 - page : page;
                animator = ValueAnimator.ofInt(getScrollY(), target * h).setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override public void onAnimationUpdate(ValueAnimator a) {
                        scrollTo(0, (Integer) a.getAnimatedValue());
                    }
                });
                animator.start();
                // page changes as the animation starts, not when it ends, so the listener hears
                // the new page right away.
                if (target != page) {
                    page = target;
                    if (listener != null) listener.onPage(page);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Whether a visible view under (x, y), in v's coordinates, can still scroll in direction. */
    static boolean canScroll(View v, int direction, float x, float y) {
        // Views that are hidden, or that do not lie under the point, stop the search along this
        // branch.
        if (v.getVisibility() != VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) return false;
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are tried from last to first, the order in which they are drawn on top.
            // Each point is shifted into the child's own coordinates, including the parent's
            // scroll.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                if (canScroll(c, direction, x + g.getScrollX() - c.getLeft(), y + g.getScrollY() - c.getTop())) return true;
            }
        }
        return false;
    }

    public interface onPageNotifier {
        void onPage(int page);
    }
}
