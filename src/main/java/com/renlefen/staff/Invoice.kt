/*
 * Holds one invoice as decoded by kotlinx.serialization, with snake_case JSON keys mapped onto
 * camelCase properties. Dates come both raw and as display text, and none are parsed here.
 */
package com.renlefen.staff

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys for properties with defaults may be absent from the JSON. Decoding fails if any other key
 * is missing, including the nested tenant and actions objects. A missing deduction reads as 0.0,
 * and the payment fields read as null.
 */
@Serializable
data class Invoice(
    val id: Int,
    @SerialName("invoice_no") val invoiceNo: String,
    val status: String,
    val tenant: Tenant,
    @SerialName("property_name") val propertyName: String,
    @SerialName("rent_month") val rentMonth: String,
    @SerialName("rent_period_label") val rentPeriodLabel: String,
    @SerialName("issue_date") val issueDate: String,
    @SerialName("issue_date_display") val issueDateDisplay: String,
    @SerialName("due_date") val dueDate: String,
    @SerialName("due_date_display") val dueDateDisplay: String,
    @SerialName("net_payable_amount") val netPayableAmount: Double,
    @SerialName("tenant_expense_deduction") val tenantExpenseDeduction: Double = 0.0,
    @SerialName("tenant_expense_note") val tenantExpenseNote: String? = null,
    @SerialName("final_paid_amount") val finalPaidAmount: Double? = null,
    @SerialName("paid_at") val paidAt: String? = null,
    @SerialName("paid_by") val paidBy: String? = null,
    val actions: InvoiceActions,
    @SerialName("line_items") val lineItems: List<LineItem> = emptyList(),
)
