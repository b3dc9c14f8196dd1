package com.renlefen.staff

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps each property to its snake_case JSON key. No field has a default, so all four
 * are always sent.
 */
@Serializable data class MarkPaidRequest(
    @SerialName("expense_category") val expenseCategory: String,
    @SerialName("custom_category_name") val customCategoryName: String,
    @SerialName("deduction_amount") val deductionAmount: Double,
    @SerialName("deduction_note") val deductionNote: String
)
