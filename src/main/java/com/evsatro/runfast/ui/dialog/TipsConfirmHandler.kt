/*
 * Applies the tip confirmed in the add-money dialog. A positive amount creates or updates the fee
 * entry of type "-1", and any other amount removes all such entries. Either way the fee list and
 * fee text are refreshed.
 */
package com.evsatro.runfast.ui.dialog

import com.velvefen.model.PayFeeDetail

internal class TipsConfirmHandler(
    private val sendOrderDialog: SendOrderDialog,
) : (Float, Boolean, AddMoneyDialog) -> Unit {
    override fun invoke(addTipsNum: Float, ok: Boolean, dialog: AddMoneyDialog) {
        if (ok) {
            sendOrderDialog.viewModel.tips = addTipsNum
            if (addTipsNum > 0) {
                // Reuses the first existing tip entry, so repeated confirms update it instead of
                // adding another.
                var tipsObj =
                    sendOrderDialog.viewModel.moneyList.find { it.type == "-1" }
                if (tipsObj == null) {
                    tipsObj = PayFeeDetail()
                    tipsObj.type = "-1"
                    tipsObj.type_desc = "小费"
                    sendOrderDialog.viewModel.moneyList.add(tipsObj)
                }
                // The amount is stored through Float.toString, so a tip of 5 becomes "5.0".
                tipsObj.money = addTipsNum.toString()
                sendOrderDialog.binding.rvMoney.adapter?.notifyDataSetChanged()
                val dm = sendOrderDialog.viewModel.selectDelivery.value
                if (dm != null) {
                    // The fee text is redrawn only when a delivery is selected and that delivery
                    // has a fee.
                    dm.fee?.let { sendOrderDialog.setTvFeeText(it) }
                }
            } else {
                sendOrderDialog.viewModel.moneyList.removeAll(FeeDetailTypeFilter)
                sendOrderDialog.binding.rvMoney.adapter?.notifyDataSetChanged()
                val dm = sendOrderDialog.viewModel.selectDelivery.value
                if (dm != null) {
                    dm.fee?.let { sendOrderDialog.setTvFeeText(it) }
                }
            }
        }
        dialog.dismiss()
    }
}
