package com.evsatro.runfast.ui.dialog

import com.velvefen.model.PayFeeDetail

// Matches the tip entry in the fee list.
internal object FeeDetailTypeFilter : (PayFeeDetail) -> Boolean {
    /**
     * Type "-1" is also the marker TipsConfirmHandler gives the tip row.
     */
    override fun invoke(detail: PayFeeDetail): Boolean = detail.type == "-1"
}
