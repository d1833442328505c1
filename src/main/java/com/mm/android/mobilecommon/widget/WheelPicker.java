package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel to pick one item of a list, with an optional unit text beside it (e.g. "s").
 */
public class WheelPicker<T> extends LinearLayout {
    private final NumberPicker picker;
    private final TextView indicator;
    private List<T> dataList = new ArrayList<T>();

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        indicator = new TextView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setDataList(dataList);
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        // the displayed values must be replaced while the range fits both old and new lists
        picker.setDisplayedValues(null);
        int size = this.dataList.size();
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, size - 1));
        if (size > 0) {
            String[] shown = new String[size];
            for (int i = 0; i < size; i++) {
                shown[i] = String.valueOf(this.dataList.get(i));
            }
            picker.setDisplayedValues(shown);
        }
    }

    /** Whether the wheel wraps around from the last item to the first. */
    public void setCyclic(boolean cyclic) {
        picker.setWrapSelectorWheel(cyclic);
    }

    public void setIndicatorText(String text) {
        indicator.setText(text);
    }

    public void setCurrentPosition(int position, boolean smooth) {
        if (position >= picker.getMinValue() && position <= picker.getMaxValue()) {
            picker.setValue(position);
        }
    }

    public int getCurrentPosition() {
        return picker.getValue();
    }
}
