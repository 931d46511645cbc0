/*
 * Holds a boolean on and draws it as a pill-shaped track with a round knob at one end. The view
 * registers itself as its own click listener. A click flips the state through setOn and then
 * notifies the listener, while callers using setOn directly trigger no callback. setOn also copies
 * the state into the view's selected state.
 */
package com.video.buy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track (green when on, grey when off) with a white knob at the right or
 * left. A click flips it and tells the listener; setOn changes it quietly.
 */
public class SwitchView extends View implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    private OnSwitchStateChangeListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOn(boolean on) {
        this.on = on;
        // Mirrors the state into View's selected flag, so state-list drawables and selected-state
        // queries follow it.
        setSelected(on);
        invalidate();
    }

    public boolean isOn() {
        return on;
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setOn(!on);
        // Runs after setOn, so the listener receives the state just set.
        if (listener != null) listener.onSwitchStateChange(on);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 50×30dp unless the parent's spec limits or fixes the size.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes the ends full semicircles, and gap leaves a rim around
        // the knob: h = 90 gives r = 45 and a knob of radius 42.
        float w = getWidth(), h = getHeight(), r = h / 2, gap = h / 15;
        rect.set(0, 0, w, h);
        paint.setColor(on ? 0xFF4CD964 : 0xFFCCCCCC);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob's centre sits r in from the right edge when on and r in from the left edge when
        // off.
        canvas.drawCircle(on ? w - r : r, r, r - gap, paint);
    }

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean state);
    }
}
