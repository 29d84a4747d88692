/*
 * Builds 48 half-hour delivery slots, starting at the next half-hour mark, and hands the tapped
 * one to the callback that show stores. onCreateDialog reads the clock each time the dialog is
 * created, so the slots follow the moment it is shown. Only this class's show sets the callback;
 * taps do nothing until it is set.
 */
package com.evsatro.runfast.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.evsatro.runfast.utils.TimeUtils
import java.util.Calendar

/**
 * The booked delivery time: a slot every half hour from the next one on, today and tomorrow. The callback
 * gets (true, date "2026-12-16", its name "今天", time "14:30", this) for a slot, false for cancel.
 */
class AppointmentTimeDialog : DialogFragment() {
    private var callback: ((Boolean, String, String, String, AppointmentTimeDialog) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Rounds up to the next half hour: 14:10 becomes 14:30, and 14:30 or 14:40 sets minute 60,
        // which Calendar rolls over to 15:00.
        val slot = Calendar.getInstance().apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MINUTE, if (get(Calendar.MINUTE) < 30) 30 else 60)
        }
        val today = TimeUtils.getYMDData(System.currentTimeMillis() / 1000)
        val slots = ArrayList<Array<String>>()
        // 48 slots of 30 minutes span 24 hours, so every slot falls today or tomorrow, which is
        // why any date other than today is labelled 明天.
        while (slots.size < 48) {
            val date = TimeUtils.getYMDData(slot.timeInMillis / 1000)
            // Each entry is [date, day label, time]: the list shows label and time, and a tap
            // passes all three on.
            slots.add(arrayOf(date, if (date == today) "今天" else "明天", TimeUtils.format("HH:mm", slot.timeInMillis / 1000)))
            slot.add(Calendar.MINUTE, 30)
        }
        return AlertDialog.Builder(requireContext()).setTitle("预约送达时间")
            .setItems(slots.map { "${it[1]} ${it[2]}" }.toTypedArray()) { _, i ->
                callback?.invoke(true, slots[i][0], slots[i][1], slots[i][2], this)
            }
            .setNegativeButton("取消") { _, _ -> callback?.invoke(false, "", "", "", this) }
            .create()
    }

    fun show(manager: FragmentManager, callback: (Boolean, String, String, String, AppointmentTimeDialog) -> Unit) {
        this.callback = callback
        super.show(manager, "AppointmentTimeDialog")
    }
}
