/*
 * A shared action that does nothing when invoked.
 */
package com.evsatro.runfast.ui.dialog

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
