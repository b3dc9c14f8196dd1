/*
 * Response envelope pairing a success flag with an optional BootstrapData, which is null when
 * absent.
 */
package com.renlefen.staff

import kotlinx.serialization.Serializable

@Serializable
data class BootstrapResponse(
    val success: Boolean,
    val data: BootstrapData? = null
)
