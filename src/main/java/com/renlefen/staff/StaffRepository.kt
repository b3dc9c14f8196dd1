/*
 * Exposes the staff API as suspend functions that return Result, plus direct pass-throughs to a
 * token store. Each API method hands its Retrofit call to safeApiCall, which runs it, unwraps a
 * successful body and turns error statuses, missing bodies and thrown exceptions into failed
 * Results. Callers therefore check Result instead of catching exceptions from these calls.
 */
package com.renlefen.staff

import retrofit2.Response

/**
 * Repository over the staff API and the stored auth token.
 */
class StaffRepository(
    private val apiService: ApiService,
    private val tokenStore: TokenStore
) {

    // ── Token ─────────────────────────────────────────────────────────────

    val token: String? get() = tokenStore.getToken()

    fun saveToken(token: String) = tokenStore.saveToken(token)

    fun clearToken() = tokenStore.clearToken()

    // ── Auth ──────────────────────────────────────────────────────────────

    suspend fun login(request: LoginRequest): Result<LoginResponse> =
        safeApiCall { apiService.login(request) }

    /**
     * Logout does not touch the stored token; callers clear it separately with clearToken.
     */
    suspend fun logout(): Result<GeneralResponse> =
        safeApiCall { apiService.logout() }

    /**
     * Returns the same response type as login, so both can be handled the same way.
     */
    suspend fun getCurrentUser(): Result<LoginResponse> =
        safeApiCall { apiService.getCurrentUser() }

    // ── Bootstrap ─────────────────────────────────────────────────────────

    suspend fun getBootstrapData(): Result<BootstrapResponse> =
        safeApiCall { apiService.getBootstrapData() }

    // ── Invoices ──────────────────────────────────────────────────────────

    suspend fun getInvoices(
        status: String?,
        search: String?,
        billingMonth: String?,
        page: Int
    ): Result<InvoiceListResponse> =
        safeApiCall { apiService.getInvoices(status, search, billingMonth, page) }

    suspend fun getInvoiceDetail(id: Int): Result<InvoiceDetailResponse> =
        safeApiCall { apiService.getInvoiceDetail(id) }

    suspend fun markPaid(id: Int, request: MarkPaidRequest): Result<GeneralResponse> =
        safeApiCall { apiService.markPaid(id, request) }

    /**
     * A null reason is sent as an empty one, wrapped in a request object.
     */
    suspend fun revertPaid(id: Int, reason: String?): Result<GeneralResponse> =
        safeApiCall { apiService.revertPaid(id, RevertPaidRequest(reason.orEmpty())) }

    // ── Helper ────────────────────────────────────────────────────────────

    /**
     * Wraps Retrofit calls in try/catch, turning errors and empty bodies into failures.
     */
    private suspend fun <T> safeApiCall(call: suspend () -> Response<T>): Result<T> {
        return try {
            val response = call()
            if (response.isSuccessful) {
                // A successful status with a null body, such as a 204, still becomes a failure.
                response.body()?.let { Result.success(it) }
                    ?: Result.failure(Exception("Empty response body"))
            } else {
                // A missing error body is reported as an empty message, so a 500 without a body
                // gives ApiException(500, "").
                val errorMsg = response.errorBody()?.string() ?: ""
                Result.failure(ApiException(response.code(), errorMsg))
            }
        } catch (e: Exception) {
            // Exceptions thrown while making the call or reading its body are returned as
            // failures.
            Result.failure(e)
        }
    }
}
