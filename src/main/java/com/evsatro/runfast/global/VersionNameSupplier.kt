/*
 * Supplies the fixed version name through a no-argument function object.
 */
package com.evsatro.runfast.global

internal object VersionNameSupplier : () -> String {
    override fun invoke(): String {
        return "8.5.3"
    }
}
