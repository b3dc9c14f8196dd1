/*
 * Decodes a required success flag and an optional Invoice; data becomes null when the key is
 * missing.
 */
package com.renlefen.staff

import kotlinx.serialization.Serializable

@Serializable
data class InvoiceDetailResponse(
    val success: Boolean,
    val data: Invoice? = null
)
