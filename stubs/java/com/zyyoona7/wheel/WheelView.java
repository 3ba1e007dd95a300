/*
 * Stand-in for the wheel picker view, built on the platform's wheel (NumberPicker): it shows a
 * list of strings and the user spins it to pick one.
 */
package com.zyyoona7.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Shows these strings; the first is selected. */
    public void setData(List<String> data) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, data.size() - 1));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
        setValue(0);
    }

    /** The position of the selected string. */
    public int getSelectedItemPosition() {
        return getValue();
    }
}
