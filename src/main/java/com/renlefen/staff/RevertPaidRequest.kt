/*
 * Serializable body with one field, reason, encoded under that same key name.
 */
package com.renlefen.staff

import kotlinx.serialization.Serializable

@Serializable
data class RevertPaidRequest(val reason: String)
