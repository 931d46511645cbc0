// Working replacement for Android-PickerView's WheelTime: drives the year, month and day wheels
// of TimePopupWindow. The year range is shared by all popups (setSTART_YEAR / setEND_YEAR);
// the day wheel follows the length of the chosen month.
package com.bigkoo.pickerview.lib;

import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class WheelTime {
    private static int START_YEAR = 1990, END_YEAR = 2100;

    public static void setSTART_YEAR(int year) {
        START_YEAR = year;
    }

    public static void setEND_YEAR(int year) {
        END_YEAR = year;
    }

    private final NumberPicker year, month, day;

    public WheelTime(NumberPicker year, NumberPicker month, NumberPicker day) {
        this.year = year;
        this.month = month;
        this.day = day;
        year.setMinValue(START_YEAR);
        year.setMaxValue(Math.max(START_YEAR, END_YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                days();
            }
        };
        year.setOnValueChangedListener(change);
        month.setOnValueChangedListener(change);
    }

    /** Shows the date, moved into the year range. */
    public void setPicker(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        year.setValue(Math.max(year.getMinValue(), Math.min(year.getMaxValue(), c.get(Calendar.YEAR))));
        month.setValue(c.get(Calendar.MONTH) + 1);
        days();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    private void days() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        return c.getTime();
    }
}
