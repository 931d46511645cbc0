package com.video.buy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A top view (child 0) over the content (child 1, which takes the rest of the height). The top
 * view slides away with closeTopView and back with openTopView; a vertical drag does the same:
 * upwards folds it, downwards (with the content at its top) unfolds it, and on release it settles
 * open or closed, whichever is nearer.
 */
public class DragTopLayout extends ViewGroup {
    private final int slop;
    private boolean open = true, dragging;
    /** Height of the top view now showing; -1 until first measured. */
    private int shown = -1, topHeight, startShown;
    private float downX, downY;
    private ValueAnimator animator;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void openTopView() {
        open = true;
        animateTo(topHeight);
    }

    public void closeTopView() {
        open = false;
        animateTo(0);
    }

    private void animateTo(int target) {
        if (animator != null) animator.cancel();
        if (shown < 0) return;
        animator = ValueAnimator.ofInt(shown, target).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator a) {
                shown = (Integer) a.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
    }

    private boolean moving() {
        return dragging || (animator != null && animator.isRunning());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        View top = getChildAt(0), content = getChildAt(1);
        topHeight = 0;
        if (top.getVisibility() != GONE) {
            measureChild(top, widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
            topHeight = top.getMeasuredHeight();
        }
        if (shown < 0 || !moving()) shown = open ? topHeight : 0;
        shown = Math.min(shown, topHeight);
        content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h - shown, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getChildAt(0).layout(0, shown - topHeight, r - l, shown);
        getChildAt(1).layout(0, shown, r - l, b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    /** Notes where a touch starts, and starts a drag once it moves vertically in a direction that can fold or unfold. */
    private void track(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            startShown = shown;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dy = y - downY;
            if (Math.abs(dy) > slop && Math.abs(dy) > Math.abs(x - downX))
                dragging = dy < 0 ? shown > 0 : shown < topHeight && !DragLayout.canScroll(getChildAt(1), -1, x, y - shown);
            if (dragging && animator != null) animator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    shown = Math.max(0, Math.min(topHeight, startShown + (int) (ev.getY() - downY)));
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (shown * 2 > topHeight) openTopView();
                    else closeTopView();
                }
                break;
        }
        return true;
    }
}
