/*
 * Keeps a page count and a current index, and rebuilds every dot view from scratch whenever either
 * of them or the colours change. Each dot is a 6dp oval, and the current one gets the selected
 * colour and selected state. setCount and setCurrent are package-private, for SliderLayout to
 * call.
 */
package com.video.buy.view.slider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** A row of dots, one per slider page; the current page's dot has the selected colour. */
public class PagerIndicator extends LinearLayout {
    private int selectedColor = 0xFFFFFFFF, unselectedColor = 0x88FFFFFF;
    private int count, current;

    public PagerIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setDefaultIndicatorColor(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
        refresh();
    }

    void setCount(int count) {
        this.count = count;
        refresh();
    }

    void setCurrent(int current) {
        this.current = current;
        refresh();
    }

    private void refresh() {
        removeAllViews();
        // With no pages or a single page, the row stays empty.
        if (count < 2) return;
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? selectedColor : unselectedColor);
            View v = new View(getContext());
            v.setBackgroundDrawable(dot);
            v.setSelected(i == current);
            LayoutParams lp = new LayoutParams(size, size);
            // Half a dot of margin on each side puts one dot's width between neighbouring dots.
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(v, lp);
        }
    }
}
