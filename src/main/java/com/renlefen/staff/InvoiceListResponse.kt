/*
 * Holds a decoded invoice list reply; absent data becomes empty, summary null.
 */
package com.renlefen.staff

import kotlinx.serialization.Serializable

@Serializable
data class InvoiceListResponse(
    val success: Boolean,
    val data: List<Invoice> = emptyList(),
    val summary: SummaryData? = null
)
