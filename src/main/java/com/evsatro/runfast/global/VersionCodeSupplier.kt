/*
 * Supplies a fixed version code through a no-argument function object.
 */
package com.evsatro.runfast.global

internal object VersionCodeSupplier : () -> Int {
    override fun invoke(): Int {
        return 853
    }
}
