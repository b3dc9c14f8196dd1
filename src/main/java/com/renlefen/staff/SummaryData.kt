/*
 * Serializable counts and money totals for unpaid and paid items, read from snake_case keys.
 */
package com.renlefen.staff

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a key missing from input decodes as zero.
 */
@Serializable
data class SummaryData(
    @SerialName("unpaid_count") val unpaidCount: Int = 0,
    @SerialName("unpaid_total") val unpaidTotal: Double = 0.0,
    @SerialName("paid_count")   val paidCount: Int = 0,
    @SerialName("paid_total")   val paidTotal: Double = 0.0
)
