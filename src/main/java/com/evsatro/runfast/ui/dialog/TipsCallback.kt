/*
 * Handles the amount dialog result for tips on the send-order screen. On OK it stores the tip,
 * then adds, updates or removes the fee row of type "-1", refreshes the fee list and recomputes
 * the fee text from the selected delivery. The dialog is dismissed whether OK or cancel was
 * pressed.
 */
package com.evsatro.runfast.ui.dialog

import androidx.recyclerview.widget.RecyclerView
import com.evsatro.runfast.model.Delivery
import com.velvefen.model.PayFeeDetail

internal class TipsCallback(private val owner: SendOrderDialog) : (Float, Boolean, AddMoneyDialog) -> Unit {
    override fun invoke(tips: Float, isOk: Boolean, dialog: AddMoneyDialog) {
        if (isOk) {
            owner.viewModel.tips = tips
            // A tip of 0 or less removes the row, so the list never shows a zero tip.
            if (tips > 0) {
                // 添加小费
                var tipsFee = owner.viewModel.moneyList.find { it.type == "-1" }
                if (tipsFee == null) {
                    // 新增
                    tipsFee = PayFeeDetail().apply {
                        type = "-1"
                        type_desc = "小费"
                    }
                    owner.viewModel.moneyList.add(tipsFee)
                }
                // An existing row is reused, so repeated confirmations update one row rather than
                // adding another.
                tipsFee.money = tips.toString()
                owner.binding.rvMoney.adapter?.notifyDataSetChanged() // 当前数据更新
                // 计算总钱
                (owner.viewModel.selectDelivery.value)?.also { delivery ->
                    delivery.fee?.also {
                        // The fee text is recomputed only when a selected delivery has a fee.
                        owner.setTvFeeText(it)
                    }
                }
            } else {
                // 移除小费
                owner.viewModel.moneyList.removeAll { it.type == "-1" }
                owner.binding.rvMoney.adapter?.notifyDataSetChanged() // 当前数据更新
                // 计算总钱
                (owner.viewModel.selectDelivery.value)?.also { delivery ->
                    delivery.fee?.also {
                        owner.setTvFeeText(it)
                    }
                }
            }
        }
        dialog.dismiss()
    }
}
