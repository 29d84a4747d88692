/*
 * Stand-in for Android-PickerView's WheelView (com.contrarywind, not served here): a plain working wheel on
 * the platform's NumberPicker, showing its adapter's items and telling the listener the index picked.
 */
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends NumberPicker {
    private WheelAdapter<?> adapter;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        String[] items = new String[Math.max(1, adapter.getItemsCount())];
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            items[i] = String.valueOf(adapter.getItem(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        setOnValueChangedListener((picker, oldIndex, index) -> listener.onItemSelected(index));
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    /** The wheel's rows keep the platform's spacing. */
    public void setLineSpacingMultiplier(float multiplier) {
    }

    public void setDividerBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
