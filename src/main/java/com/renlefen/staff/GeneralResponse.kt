/*
 * Carries a required success flag and an optional message that decodes as null when absent.
 */
package com.renlefen.staff

import kotlinx.serialization.Serializable

@Serializable
data class GeneralResponse(
    val success: Boolean,
    val message: String? = null,
)
