/*
 * Draws the 27 labels in equal-height cells stacked down the view and maps a touch's y position to
 * one of those cells. onTouchEvent keeps the cell under the finger in touched, calls the listener
 * only when that cell changes, and invalidates so onDraw highlights it. Lifting or cancelling the
 * touch clears touched. The width defaults to 24dp, and the height is whatever the parent gives.
 */
package com.video.buy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side index of the letters A–Z and #, top to bottom. Touching or sliding over it reports each
 * new letter under the finger to the listener; the touched letter is drawn highlighted.
 */
public class FancyIndexer extends View {
    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int touched = -1;
    private OnTouchLetterChangedListener listener;

    public FancyIndexer(Context context) {
        this(context, null);
    }

    public FancyIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangedListener(OnTouchLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // getDefaultSize returns the parent's size for AT_MOST and EXACTLY specs, and 0 for an
        // unspecified height.
        setMeasuredDimension(resolveSize((int) (24 * d), widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / LETTERS.length;
        // Text is 80% of a cell but capped at 12dp: a 540px view has 20px cells, giving 16px, well
        // under the 36px cap at density 3.
        paint.setTextSize(Math.min(cell * 0.8f, 12 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? 0xFFEA4C88 : 0xFF666666);
            paint.setFakeBoldText(i == touched);
            // ascent is negative, so subtracting half of ascent plus descent lowers the baseline
            // until the glyph's middle sits on the cell's middle.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = -1;
        } else {
            // Scales y to a cell index: with a 540px height, y = 100 gives 100 / 540 × 27 = 5,
            // which is "F".
            int i = (int) (event.getY() / getHeight() * LETTERS.length);
            // A finger dragged above or below the view gives a negative index or one of 27 or
            // more; the clamp pins these to "A" or "#".
            i = Math.max(0, Math.min(i, LETTERS.length - 1));
            // Moves within the same cell leave touched unchanged and do not call the listener
            // again.
            if (i != touched) {
                touched = i;
                if (listener != null) listener.onTouchLetterChanged(LETTERS[i]);
            }
        }
        // Redraws after every event, including up and cancel, so the highlight is removed when
        // touched returns to -1.
        invalidate();
        return true;
    }

    public interface OnTouchLetterChangedListener {
        void onTouchLetterChanged(String letter);
    }
}
