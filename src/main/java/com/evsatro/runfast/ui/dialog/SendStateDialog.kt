/*
 * show builds the three-line message and stores onClose before showing; onCreateDialog reads that
 * message, so show has to supply the values first. 知道了, the only button, calls onClose.
 */
package com.evsatro.runfast.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The counts of a batch send; closing it calls onClose.
 */
class SendStateDialog : DialogFragment() {
    private var message = ""
    private var onClose: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(message)
            .setPositiveButton("知道了") { _, _ -> onClose?.invoke() }
            .create()

    fun show(manager: FragmentManager, total: String, success: String, fail: String, onClose: () -> Unit) {
        // For example, total "5", success "4" and fail "1" give three lines, one count on each.
        message = "批量发送：$total\n发送成功：$success\n发送失败：$fail"
        this.onClose = onClose
        super.show(manager, "SendStateDialog")
    }
}
