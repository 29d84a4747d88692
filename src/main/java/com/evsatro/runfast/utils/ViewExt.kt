package com.evsatro.runfast.utils

import android.view.View
import com.velvefen.app.RunFastApplication
import com.velvefen.utils.NoFastClickUtils
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A click listener that drops a repeat tap on the same view within NoFastClickUtils' interval.
 */
fun View.throttleClicks(action: () -> Unit) {
    setOnClickListener { if (!NoFastClickUtils.isFastClick(it.id)) action() }
}

fun colorResources(id: Int): Int = RunFastApplication.getAppInstance().getColor(id)

fun stringResources(id: Int): String = RunFastApplication.getAppInstance().getString(id)

/** The largest value, or null for an empty list. */
fun <T : Comparable<T>> List<T>.max(): T? = maxOrNull()

/** The smallest value, or null for an empty list. */
fun <T : Comparable<T>> List<T>.min(): T? = minOrNull()

/** The value with scale places, rounded half up: 12.345 with 2 gives 12.35. */
fun BigDecimal.round(scale: Int): BigDecimal = setScale(scale, RoundingMode.HALF_UP)
