/*
 * Three NumberPicker wheels are built in the constructor by addPicker and share one change
 * listener. When the year or month changes, that listener recomputes the day wheel's upper bound
 * through updateDayRange. After any change it reports the current values through notifyListener.
 */
package com.branelin.sdk.date_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Year, month and day wheels side by side, starting at today. The listener receives
 * {year, month (1-12), day} when it is set and after every change.
 */
public class DatePickerView extends LinearLayout {

    /**
     * Lowest year on the wheel; the highest is the current year, so no future year can be picked.
     */
    private static final int MIN_YEAR = 1900;

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    /**
     * A Kotlin Function1; it is null until setListener, and while it is null changes are not
     * reported.
     */
    private Function1<int[], Unit> listener;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        Calendar today = Calendar.getInstance();
        yearPicker = addPicker(MIN_YEAR, today.get(Calendar.YEAR), today.get(Calendar.YEAR));
        // Calendar months count from 0, so adding 1 gives the 1-12 that the wheel and the listener
        // use.
        monthPicker = addPicker(1, 12, today.get(Calendar.MONTH) + 1);
        // The first day bound is the length of today's month; updateDayRange recomputes it when
        // the year or month changes.
        dayPicker = addPicker(1, today.getActualMaximum(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A day change never alters the month length, so only year and month changes
                // recompute the range.
                if (picker != dayPicker) {
                    updateDayRange();
                }
                notifyListener();
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);
    }

    private NumberPicker addPicker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Keeps the wheel's text field from taking focus, so values change by scrolling and no
        // keyboard opens.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Width 0 with weight 1 splits the row into three equal columns.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /**
     * Keeps the day within the length of the chosen month, e.g. 31 becomes 29 for February 2000.
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // clear drops today's time and date fields, so only the values set next count.
        calendar.clear();
        // The month is 0-based here, so wheel month 2 becomes 1 (February); day 1 is valid in
        // every month, so nothing rolls into the next one, and for 2000 the maximum comes out as
        // 29.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void notifyListener() {
        if (listener != null) {
            listener.invoke(new int[]{yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()});
        }
    }

    public void setListener(Function1<int[], Unit> listener) {
        this.listener = listener;
        notifyListener();
    }
}
