/*
 * Holds one string under a fixed key in a private SharedPreferences file. Writes use apply(), so
 * they show in memory at once and reach disk later.
 */
package com.renlefen.staff

import android.content.Context

/**
 * Keeps the access token in the device's preferences, so it outlives a restart.
 */
class TokenStore(context: Context) {
    private val prefs = context.getSharedPreferences("staff_auth", Context.MODE_PRIVATE)

    fun getToken(): String? = prefs.getString("access_token", null)

    fun saveToken(token: String) = prefs.edit().putString("access_token", token).apply()

    fun clearToken() = prefs.edit().remove("access_token").apply()
}
