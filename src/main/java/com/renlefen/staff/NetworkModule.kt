/*
 * Creates ApiService instances, each on its own OkHttpClient, with kotlinx JSON parsing that
 * ignores unknown fields. Every request reads the token from TokenStore when it is sent, so saving
 * or clearing the token takes effect on the next call without a new client. baseUrl is read only
 * inside createApiService, so it must be set first.
 */
package com.renlefen.staff

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Builds the API client: a bearer token on each call while one is stored, and a 401 on such a
 * call reported to the auth-failure listener.
 */
object NetworkModule {
    /** Setting: the staff API's address, on this machine. */
    var baseUrl = "http://127.0.0.1:8080/api/"

    private var onAuthFailure: (() -> Unit)? = null

    private val json = Json { ignoreUnknownKeys = true }

    fun setOnAuthFailureListener(listener: () -> Unit) {
        onAuthFailure = listener
    }

    fun createApiService(tokenStore: TokenStore): ApiService {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = tokenStore.getToken()
            val request = chain.request().newBuilder()
            if (!token.isNullOrEmpty()) request.header("Authorization", "Bearer $token")
            chain.proceed(request.build()).also {
                // A 401 on a request sent without a token, such as a failed login, never fires the
                // listener.
                if (it.code == 401 && !token.isNullOrEmpty()) onAuthFailure?.invoke()
            }
        }.build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java)
    }
}
