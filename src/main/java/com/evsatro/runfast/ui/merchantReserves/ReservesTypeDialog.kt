/*
 * Full-screen dialog that lets the user pick one reserve-fund record type and returns the chosen
 * code and its label through a callback. The starting code and the isXiuXiu flag come from the
 * arguments bundle. The flag hides two rows and changes the code the withdrawal row sends. Each
 * row click stores a code in type and redraws the radio-style icons through setType. Confirm maps
 * the code to a label, invokes the callback and dismisses. The callback must be set with
 * confirmType before confirm is tapped, or the choice reaches no one.
 */
package com.evsatro.runfast.ui.merchantReserves

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseDialogFragment
import com.evsatro.runfast.databinding.ReservesTypeDialogBinding

class ReservesTypeDialog : BaseDialogFragment<ReservesTypeDialogBinding>() {

    /**
     * Selected code: 0 to 6 match row positions, 11 or 13 mean the withdrawal row, and -1 means
     * the other-types row.
     */
    private var type = 0
    private var isXiuXiu = false
    private val descList = arrayOf("全部类型", "团队充值储备金", "团队扣减储备金", "撤销返还储备金", "发单扣减储备金", "小费扣减储备金", "在线充值储备金", "余额提现", "其他类型")
    private var confirmType: ((Int, String) -> Unit)? = null

    companion object {
        fun newInstance(args: Bundle): ReservesTypeDialog {
            val fragment = ReservesTypeDialog()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): ReservesTypeDialogBinding {
        return ReservesTypeDialogBinding.inflate(inflater, container, false)
    }

    override fun initVariables() {
        // A null arguments bundle falls back to 0, the all-types row.
        type = arguments?.getInt("type") ?: 0
        isXiuXiu = arguments?.getBoolean("isXiuXiu") ?: false
        binding.llType1.visibility = if (!isXiuXiu) View.VISIBLE else View.GONE
        binding.llType2.visibility = if (!isXiuXiu) View.VISIBLE else View.GONE

        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        binding.viewEmpty.setOnClickListener {
            dismiss()
        }

        binding.llType0.setOnClickListener {
            type = 0
            setType()
        }

        binding.llType1.setOnClickListener {
            type = 1
            setType()
        }

        binding.llType2.setOnClickListener {
            type = 2
            setType()
        }

        binding.llType3.setOnClickListener {
            type = 3
            setType()
        }

        binding.llType4.setOnClickListener {
            type = 4
            setType()
        }

        binding.llType5.setOnClickListener {
            type = 5
            setType()
        }

        binding.llType6.setOnClickListener {
            type = 6
            setType()
        }


        binding.llType7.setOnClickListener {
            // The withdrawal row sends 11 when isXiuXiu is set and 13 otherwise; both codes share
            // this row's icon and label.
            type = if (isXiuXiu) 11 else 13
            setType()
        }

        binding.llTypeOther.setOnClickListener {
            type = -1
            setType()
        }

        binding.tvConfirm.setOnClickListener {
            // Codes 0 to 6 index descList directly, e.g. type 4 gives its fifth entry, while 11,
            // 13 and -1 get fixed labels instead.
            val desc = when (type) {
                11, 13 -> "余额提现"
                -1 -> "其他类型"
                else -> descList[type]
            }
            confirmType?.invoke(type, desc)
            dismiss()
        }
    }

    override fun fetchData() {
        // Highlights the icon for the starting code read from the arguments.
        setType()
    }

    private fun setType() {

        // Array order matches codes 0 to 6, so those codes are their own indices; the entries at 7
        // and 8 are reached only through the special cases below.
        val imageViews = arrayOf(
            binding.ivType0, binding.ivType1, binding.ivType2, binding.ivType3, binding.ivType4, binding.ivType5,
            binding.ivType6, binding.ivType7, binding.ivTypeOther
        )

        // All icons are cleared first so only one stays selected.
        imageViews.forEach {
            it.setImageResource(R.drawable.select_off)
        }

        when (type) {
            11, 13 -> binding.ivType7.setImageResource(R.drawable.select_on)
            -1 -> binding.ivTypeOther.setImageResource(R.drawable.select_on)
            else -> imageViews[type].setImageResource(R.drawable.select_on)
        }
    }

    /**
     * A later call replaces the earlier listener.
     */
    fun confirmType(callback: (Int, String) -> Unit) {
        confirmType = callback
    }

}
