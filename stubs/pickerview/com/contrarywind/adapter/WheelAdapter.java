/*
 * Stand-in for Android-PickerView's WheelView (com.contrarywind / com.bigkoo, not served here): the items a
 * WheelView shows.
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
