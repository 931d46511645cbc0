// Working replacement for Android-PickerView's TimePopupWindow: year / month / day wheels
// (years from WheelTime's range); 确定 hands the chosen date to the listener.
package com.bigkoo.pickerview;

import android.content.Context;

import com.bigkoo.pickerview.lib.WheelTime;

import java.util.Date;

public class TimePopupWindow extends PickerPopup {
    public enum Type { YEAR_MONTH_DAY }

    private final WheelTime wheelTime;
    private OnTimeSelectListener listener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        wheelTime = new WheelTime(wheel(), wheel(), wheel());
        wheelTime.setPicker(new Date());
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void submit() {
        if (listener != null) listener.onTimeSelect(wheelTime.getTime());
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
