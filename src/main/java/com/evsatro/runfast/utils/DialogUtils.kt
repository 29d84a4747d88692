package com.evsatro.runfast.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.velvefen.views.SimpleDialog

/**
 * A message dialog of the app's SimpleDialog on a fragment: a button shows only with its click action, and
 * a click does not close the dialog (the action does that).
 */
object DialogUtils {
    fun show(
        fragment: Fragment,
        title: String? = null,
        message: String,
        messageSize: Float? = null,
        okText: String = "确定",
        cancelText: String = "取消",
        okClick: ((DialogFragment) -> Unit)? = null,
        cancelClick: ((DialogFragment) -> Unit)? = null,
        tag: String
    ): SimpleDialog {
        val text = SpannableString(message)
        messageSize?.let { text.setSpan(AbsoluteSizeSpan(it.toInt(), true), 0, message.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
        val builder = SimpleDialog.Builder().setTitle(title).setMessage(text)
        okClick?.let { builder.setPositiveButton(okText, it) }
        cancelClick?.let { builder.setNegativeButton(cancelText, it) }
        return builder.build().also { it.show(fragment.childFragmentManager, tag) }
    }
}
