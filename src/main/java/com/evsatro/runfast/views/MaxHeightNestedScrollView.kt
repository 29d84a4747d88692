/*
 * Reads android:maxHeight once, at construction, and caps the height spec with it in onMeasure. A
 * missing or zero value leaves the parent's spec as given.
 */
package com.evsatro.runfast.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView no taller than its android:maxHeight; its content scrolls beyond that.
 */
class MaxHeightNestedScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {
    private val maxHeight: Int

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxHeight))
        maxHeight = a.getDimensionPixelSize(0, 0)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST lets shorter content wrap: with maxHeight 300px and content of 500px, the view
        // measures 300px and the rest scrolls.
        val limit = if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, limit)
    }
}
