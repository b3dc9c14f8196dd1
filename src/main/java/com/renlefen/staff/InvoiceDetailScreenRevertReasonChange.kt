/*
 * Writes each edited revert reason into the shared MutableState, so composables that read it
 * recompose with the new text.
 */
package com.renlefen.staff

import androidx.compose.runtime.MutableState

internal class InvoiceDetailScreenRevertReasonChange(private val revertReason: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(reason: String) {
        revertReason.value = reason
    }
}
