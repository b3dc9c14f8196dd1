/*
 * Serializable flags for allowed invoice paid-state changes; a missing JSON key decodes as false.
 */
package com.renlefen.staff

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InvoiceActions(
    @SerialName("can_mark_paid") val canMarkPaid: Boolean = false,
    @SerialName("can_revert_paid") val canRevertPaid: Boolean = false
)
