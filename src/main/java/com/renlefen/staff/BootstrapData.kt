/*
 * Decoded bootstrap payload, with snake_case keys mapped onto the camelCase properties.
 */
package com.renlefen.staff

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only user must be present; absent fields decode to null or an empty list.
 */
@Serializable
data class BootstrapData(
    val user: User,
    val summary: SummaryData? = null,
    @SerialName("billing_months") val billingMonths: List<String> = emptyList(),
    @SerialName("deduction_categories") val deductionCategories: List<String> = emptyList()
)
