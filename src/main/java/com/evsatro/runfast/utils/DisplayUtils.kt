package com.evsatro.runfast.utils

import com.velvefen.app.RunFastApplication
import com.velvefen.utils.CommonUtils

/**
 * Measures of the app's display.
 */
object DisplayUtils {
    fun getScreenWidth(): Int = RunFastApplication.getAppInstance().resources.displayMetrics.widthPixels
}

/** dp in pixels on this display, as velvefen's CommonUtils.dp2px works it out. */
fun dp2px(dp: Int): Int = CommonUtils.dp2px(dp)
