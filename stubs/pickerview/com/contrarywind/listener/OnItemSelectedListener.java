/*
 * Stand-in for Android-PickerView's WheelView (not served here): told the index the wheel stopped on.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
