/*
 * Decodes one invoice line from snake_case JSON keys; absent keys default to empty text or zero.
 */
package com.renlefen.staff

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LineItem(
    @SerialName("property_name")  val propertyName: String = "",
    @SerialName("net_payable")    val netPayable: Double = 0.0,
    @SerialName("billing_period") val billingPeriod: String = ""
)
