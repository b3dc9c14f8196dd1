/*
 * Sets the showRevertDialog state to true; this callback never sets it back to false.
 */
package com.renlefen.staff

import androidx.compose.runtime.MutableState

internal class InvoiceDetailScreenShowRevertDialog(private val showRevertDialog: MutableState<Boolean>) : ()->Unit {
    override fun invoke() {
        showRevertDialog.value = true
    }
}
