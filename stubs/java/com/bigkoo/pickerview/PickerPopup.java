// Working replacement for the picker popups the app uses (Android-PickerView's old popup API):
// the common frame, a bottom sheet with 取消 / 确定 above a row of wheels (NumberPickers).
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Builds a full-width popup whose 取消 only dismisses and whose 确定 dismisses, then calls the
 * subclass's submit; wheel appends equal-width NumberPickers to the wheels row, and fill swaps a
 * wheel's values while clamping its index, e.g. index 4 on a three-item list becomes 2.
 */
abstract class PickerPopup extends PopupWindow {
    final Context context;
    final LinearLayout wheels;

    PickerPopup(Context context) {
        super(context);
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF0F0F0);
        bar.addView(button("取消", new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        }), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(button("确定", new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
                submit();
            }
        }), new LinearLayout.LayoutParams(0, -2, 1));
        ((TextView) bar.getChildAt(1)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        root.addView(bar);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
        setContentView(root);
        setWidth(-1);
        setHeight(-2);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private TextView button(String text, View.OnClickListener l) {
        TextView b = new TextView(context);
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        b.setPadding(p, p, p, p);
        b.setText(text);
        b.setTextColor(0xFF333333);
        b.setTextSize(16);
        b.setOnClickListener(l);
        return b;
    }

    /** Adds a wheel column. */
    NumberPicker wheel() {
        NumberPicker w = new NumberPicker(context);
        w.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(w, new LinearLayout.LayoutParams(0, -2, 1));
        return w;
    }

    /** Shows values on the wheel (hidden when there are none), keeping the index where it fits. */
    static void fill(NumberPicker w, List<String> values) {
        int n = values == null ? 0 : values.size();
        w.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
        int keep = Math.min(w.getValue(), Math.max(n - 1, 0));
        w.setDisplayedValues(null);
        w.setMinValue(0);
        w.setMaxValue(Math.max(n - 1, 0));
        if (n > 0) w.setDisplayedValues(values.toArray(new String[n]));
        w.setValue(keep);
    }

    abstract void submit();
}
