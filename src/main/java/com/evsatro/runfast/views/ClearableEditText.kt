/*
 * A text field that shows a clear icon at its right or left edge while it holds text, and empties
 * itself when that icon is tapped. Construction reads the icon, the side and a clearable flag from
 * styled attributes, then registers a TextWatcher and makes this view its own touch listener.
 * Every text change and every setter goes through updateClearDrawable, the one place that decides
 * whether the icon sits in its compound drawable slot. onTouch reads the drawable back from that
 * slot, so a tap clears the text only while the icon is actually set there.
 */
package com.evsatro.runfast.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.evsatro.runfast.R

class ClearableEditText : AppCompatEditText, View.OnTouchListener {

    /**
     * Null leaves the field without an icon, because updateClearDrawable then puts null into the
     * slot.
     */
    private var clearDrawable: Drawable? = null
    private var isClearable: Boolean = true
    /**
     * Chooses the end slot (true) or start slot (false) for the icon, and therefore which edge
     * onTouch hit-tests.
     */
    private var isRightDrawable: Boolean = true

    constructor(context: Context) : this(context, null)

    /**
     * Passing editTextStyle keeps the usual EditText default style when the view is inflated
     * without an explicit style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle)

    /**
     * Attributes are read before the listeners are added, so the first updateClearDrawable call
     * already uses the configured icon, side and flag.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs)
        initListener()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText)
        clearDrawable = typedArray.getDrawable(0)
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, R.drawable.cross_grey)
        }
        // Both flags default to true when the attribute is not set.
        isClearable = typedArray.getBoolean(2, true)
        isRightDrawable = typedArray.getBoolean(1, true)
        // Recycling returns the TypedArray to the pool, so it must not be read after this point.
        typedArray.recycle()
        updateClearDrawable() // 确保初始状态正确
    }

    private fun initListener() {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs after every edit, including setText("") from onTouch, so the icon disappears as
            // soon as the field is cleared.
            override fun afterTextChanged(s: Editable?) {
                updateClearDrawable()
            }
        })
        setOnTouchListener(this)
    }

    /**
     * Empty text both zeroes the alpha and removes the drawable from its slot. Removing it from
     * the slot is what turns off the hit area in onTouch.
     */
    private fun updateClearDrawable() {
        if (!isClearable) {
            // Clearing all four slots also removes any other compound drawables set on this view.
            setCompoundDrawables(null, null, null, null)
            return
        }
        val isEmpty = TextUtils.isEmpty(text)

        clearDrawable?.alpha = if (isEmpty) 0 else 255 // 安全调用与赋值
        val drawableToSet = if (isEmpty) null else clearDrawable

        if (isRightDrawable) {
            // WithIntrinsicBounds sizes the drawable to its intrinsic size, and onTouch uses that
            // width as the hit width.
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawableToSet, null)
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawableToSet, null, null, null)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only ACTION_UP is handled. Returning false for every other event lets normal EditText
        // touch handling, such as cursor placement and selection, go ahead.
        if (isClearable && visibility == VISIBLE) {
            val touchX = event.x.toInt()
            val touchY = event.y.toInt()

            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    if (isRightDrawable) {
                        val drawableEnd = compoundDrawables[2]
                        // The hit area runs from the icon's left edge to the right padding. For
                        // example, width 600, paddingRight 20 and a 40 px icon accept touchX from
                        // 540 to 580.
                        if (drawableEnd != null &&
                            touchX >= width - paddingRight - drawableEnd.bounds.width() &&
                            touchX <= width - paddingRight
                        ) {
                            // This listener consumes the UP, so performClick keeps click and
                            // accessibility handling going. setText("") then triggers
                            // afterTextChanged, which hides the icon.
                            performClick()
                            setText("")
                            return true
                        }
                    } else {
                        val drawableStart = compoundDrawables[0]
                        // This mirrors the end-side check. For example, paddingLeft 20 with a 40
                        // px icon accepts touchX from 20 to 60.
                        if (drawableStart != null &&
                            touchX >= paddingLeft &&
                            touchX <= paddingLeft + drawableStart.bounds.width()
                        ) {
                            performClick()
                            setText("")
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    private fun animateShake() {
        val shake = TranslateAnimation(0f, 10f, 0f, 0f)
        shake.duration = 50
        shake.interpolator = CycleInterpolator(2f)
        shake.fillAfter = true
        startAnimation(shake)
    }

    // === 公开方法 ===

    fun setClearDrawable(drawable: Drawable?) {
        // Takes effect right away. Passing null removes the icon.
        this.clearDrawable = drawable
        updateClearDrawable()
    }

    fun setClearDrawableRes(@DrawableRes resId: Int) {
        this.clearDrawable = ContextCompat.getDrawable(context, resId)
        updateClearDrawable()
    }

    /**
     * Setting false removes all compound drawables right away, through updateClearDrawable.
     */
    fun setClearable(isClearable: Boolean) {
        this.isClearable = isClearable
        updateClearDrawable()
    }

    /**
     * Unlike updateClearDrawable, this shows the icon even when the text is empty. The next text
     * change goes back to the normal rule, because afterTextChanged calls updateClearDrawable.
     */
    fun forceShowClearButton(show: Boolean) {
        if (show && isClearable) {
            clearDrawable?.alpha = 255
            if (isRightDrawable) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clearDrawable, null)
            } else {
                setCompoundDrawablesRelativeWithIntrinsicBounds(clearDrawable, null, null, null)
            }
        } else {
            updateClearDrawable()
        }
    }
}
