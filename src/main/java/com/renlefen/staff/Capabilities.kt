/*
 * Holds boolean capability flags that kotlinx.serialization reads from snake_case JSON keys.
 */
package com.renlefen.staff

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every flag defaults to false, so a key missing from the JSON decodes as false.
 */
@Serializable
data class Capabilities(
    @SerialName("view_invoices") val viewInvoices: Boolean = false,
    @SerialName("mark_invoice_paid") val markInvoicePaid: Boolean = false,
    @SerialName("revert_paid_invoice") val revertPaidInvoice: Boolean = false,
    @SerialName("view_tenants") val viewTenants: Boolean = false,
    @SerialName("view_expenses") val viewExpenses: Boolean = false,
)
