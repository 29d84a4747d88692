package com.evsatro.runfast.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A list to pick one item from, each shown as its toString(); the pick goes to the callback with its index.
 */
class StringListDialog : DialogFragment() {
    private var items: List<Any?> = ArrayList()
    private var callback: ((Int) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(items.map { it.toString() }.toTypedArray()) { _, index -> callback?.invoke(index) }
            .setNegativeButton("取消", null)
            .create()

    fun <T> show(manager: FragmentManager, items: List<T>, callback: (T, Int) -> Unit) {
        this.items = items
        this.callback = { index -> callback(items[index], index) }
        super.show(manager, "StringListDialog")
    }
}
