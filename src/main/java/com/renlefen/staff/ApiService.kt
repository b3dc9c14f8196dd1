/*
 * Declares the staff API for Retrofit to implement. Each call suspends and returns the whole
 * Response, so a non-2xx code comes back as a value to inspect rather than as a thrown error,
 * while a network failure still throws. No call takes the bearer token as a parameter, because
 * NetworkModule's client adds it to every request.
 */
package com.renlefen.staff

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The staff API. Paths are relative to NetworkModule.baseUrl; null query values are left out.
 */
interface ApiService {
    @POST("auth/login") suspend fun login(@Body request: LoginRequest): Response<LoginResponse>
    /**
     * Sends no body, so the session to end is known only from the Authorization header.
     */
    @POST("auth/logout") suspend fun logout(): Response<GeneralResponse>
    @GET("auth/me") suspend fun getCurrentUser(): Response<LoginResponse>
    @GET("bootstrap") suspend fun getBootstrapData(): Response<BootstrapResponse>
    @GET("invoices") suspend fun getInvoices(
        @Query("status") status: String?,
        @Query("search") search: String?,
        @Query("billing_month") billingMonth: String?,
        @Query("page") page: Int
    ): Response<InvoiceListResponse>
    @GET("invoices/{id}") suspend fun getInvoiceDetail(@Path("id") id: Int): Response<InvoiceDetailResponse>
    @POST("invoices/{id}/mark-paid") suspend fun markPaid(@Path("id") id: Int, @Body request: MarkPaidRequest): Response<GeneralResponse>
    @POST("invoices/{id}/revert-paid") suspend fun revertPaid(@Path("id") id: Int, @Body request: RevertPaidRequest): Response<GeneralResponse>
}

/** A reply with a non-2xx HTTP code; message holds its body. */
class ApiException(val code: Int, message: String) : Exception(message)
