package com.renlefen.staff

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// --- DATA MODELS ---
@Serializable data class LoginResponse(val success: Boolean, val data: LoginData? = null, val error: ApiErrorData? = null)
@Serializable data class LoginData(@SerialName("access_token") val accessToken: String? = null, val user: User)
@Serializable data class ApiErrorData(val message: String? = null)
@Serializable data class LoginRequest(val username: String, val password: String, @SerialName("device_name") val deviceName: String)
@Serializable data class User(val name: String, val role: String, val capabilities: Capabilities = Capabilities())
@Serializable data class Tenant(val name: String, @SerialName("primary_phone") val primaryPhone: String)
