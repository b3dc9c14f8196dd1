package com.renlefen.staff

import kotlinx.serialization.Serializable

// --- DATA MODELS (Strict Typing) ---
@Serializable data class LoginResponse(val success: Boolean, val data: LoginData? = null, val error: ApiErrorData? = null)
