/*
 * Closes the given send-order address dialog when invoked.
 */
package com.evsatro.runfast.ui.dialog

internal class DismissAddressAction(
    private val pop: SendOrderAddressDialog,
) : () -> Unit {
    override fun invoke() {
        pop.dismiss()
    }
}
