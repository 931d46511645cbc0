// Working replacement for Android-PickerView's OptionsPopupWindow: one to three option wheels;
// with linkage the second lists the choices under the first and the third those under the
// second. 确定 hands the chosen indexes to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Holds the second and third lists and refills the wheels through fill; with linkage, a change on
 * the first or second wheel reruns link, which picks the second list by the first index and the
 * third by both.
 */
public class OptionsPopupWindow extends PickerPopup {
    private final NumberPicker w1, w2, w3;
    private ArrayList<ArrayList<String>> opt2;
    private ArrayList<ArrayList<ArrayList<String>>> opt3;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPopupWindow(Context context) {
        super(context);
        w1 = wheel();
        w2 = wheel();
        w3 = wheel();
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) link();
            }
        };
        w1.setOnValueChangedListener(change);
        w2.setOnValueChangedListener(change);
        setPicker(null);
    }

    public void setPicker(ArrayList<String> options) {
        setPicker(options, null, null, false);
    }

    public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2,
                          ArrayList<ArrayList<ArrayList<String>>> options3, boolean linkage) {
        this.opt2 = options2;
        this.opt3 = options3;
        this.linkage = linkage;
        fill(w1, options1);
        if (linkage) link();
        else {
            fill(w2, options2 == null || options2.isEmpty() ? null : options2.get(0));
            fill(w3, options3 == null || options3.isEmpty() || options3.get(0).isEmpty() ? null : options3.get(0).get(0));
        }
    }

    private void link() {
        int i = w1.getValue();
        ArrayList<String> second = opt2 != null && i < opt2.size() ? opt2.get(i) : null;
        fill(w2, second);
        int j = w2.getValue();
        fill(w3, opt3 != null && i < opt3.size() && j < opt3.get(i).size() ? opt3.get(i).get(j) : null);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void submit() {
        if (listener != null) listener.onOptionsSelect(w1.getValue(), w2.getValue(), w3.getValue());
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
