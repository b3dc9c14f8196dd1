/*
 * Drives a staff invoice app: it checks the stored session, logs in, loads reference data and a
 * paged, filtered invoice list, shows one invoice, marks invoices paid or reverts them, and logs
 * out. Each repository call runs in viewModelScope and returns a Result, which is unwrapped into
 * private MutableStateFlows that the UI reads through read-only StateFlows. The appState flow
 * chooses the screen, moving from Splash to Login, WorkList or PermissionDenied. Paging state
 * (currentPage, isEndReached, invoicesJob) is shared by refreshInvoices, loadMoreInvoices and
 * loadInvoicesPage. A successful login or session check calls loadBootstrap, which then starts a
 * fresh invoice load.
 */
package com.renlefen.staff

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class StaffViewModel(private val repository: StaffRepository) : ViewModel() {

    /**
     * Stays Splash only until checkSession decides; with no stored token the switch to Login
     * happens at once, inside init.
     */
    private val _appState = MutableStateFlow<AppState>(AppState.Splash)
    val appState: StateFlow<AppState> = _appState.asStateFlow()

    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    private val _bootstrapData = MutableStateFlow<BootstrapData?>(null)
    val bootstrapData: StateFlow<BootstrapData?> = _bootstrapData.asStateFlow()

    // Auth & Login inputs
    val username = MutableStateFlow("")
    val password = MutableStateFlow("")
    private val _loginLoading = MutableStateFlow(false)
    val loginLoading: StateFlow<Boolean> = _loginLoading.asStateFlow()
    private val _loginError = MutableStateFlow<String?>(null)
    val loginError: StateFlow<String?> = _loginError.asStateFlow()

    // Work List state
    private val _invoices = MutableStateFlow<List<Invoice>>(emptyList())
    val invoices: StateFlow<List<Invoice>> = _invoices.asStateFlow()
    private val _invoicesLoading = MutableStateFlow(false)
    val invoicesLoading: StateFlow<Boolean> = _invoicesLoading.asStateFlow()
    private val _invoicesError = MutableStateFlow<String?>(null)
    val invoicesError: StateFlow<String?> = _invoicesError.asStateFlow()

    private val _filteredSummary = MutableStateFlow<SummaryData?>(null)
    val filteredSummary: StateFlow<SummaryData?> = _filteredSummary.asStateFlow()

    /**
     * The tab string is passed unchanged to getInvoices; onTabSelected is the only place that
     * changes it and reloads.
     */
    val currentTab = MutableStateFlow("unpaid")
    val searchQuery = MutableStateFlow("")
    val selectedBillingMonth = MutableStateFlow<String?>(null)
    /**
     * Holds the last page that loaded successfully, not the page being requested; refreshInvoices
     * resets it to 1.
     */
    private var currentPage = 1
    /**
     * Set once a page comes back empty; only refreshInvoices clears it.
     */
    private var isEndReached = false
    /**
     * Holds the running page load so the next load can cancel it.
     */
    private var invoicesJob: Job? = null

    // Detail State
    private val _selectedInvoice = MutableStateFlow<Invoice?>(null)
    val selectedInvoice: StateFlow<Invoice?> = _selectedInvoice.asStateFlow()
    private val _detailLoading = MutableStateFlow(false)
    val detailLoading: StateFlow<Boolean> = _detailLoading.asStateFlow()
    private val _detailError = MutableStateFlow<String?>(null)
    val detailError: StateFlow<String?> = _detailError.asStateFlow()

    // Mutation state (Mark Paid / Revert)
    val markPaidDeductionType = MutableStateFlow("none") // none, add
    val selectedDeductionCategory = MutableStateFlow("")
    val customCategoryName = MutableStateFlow("")
    val deductionAmount = MutableStateFlow("")
    val deductionNote = MutableStateFlow("")
    private val _actionLoading = MutableStateFlow(false)
    val actionLoading: StateFlow<Boolean> = _actionLoading.asStateFlow()

    init {
        // Any auth failure reported by NetworkModule drops the token and user and returns to
        // Login. Bootstrap data and the invoice list keep their values.
        NetworkModule.setOnAuthFailureListener {
            viewModelScope.launch {
                repository.clearToken()
                _currentUser.value = null
                _appState.value = AppState.Login
            }
        }
        // Runs after the listener is registered, so an auth failure on this first request is
        // already handled.
        checkSession()
    }

    fun checkSession() {
        val token = repository.token
        if (token.isNullOrEmpty()) {
            _appState.value = AppState.Login
        } else {
            // Validate the stored token by fetching the current user
            viewModelScope.launch {
                val result = repository.getCurrentUser()
                result.onSuccess { response ->
                    if (response.success && response.data?.user != null) {
                        val user = response.data.user
                        // A user without viewInvoices is never stored in currentUser, so no screen
                        // gets a user it may not use.
                        if (!user.capabilities.viewInvoices) {
                            _appState.value = AppState.PermissionDenied
                        } else {
                            _currentUser.value = user
                            // loadBootstrap only launches a coroutine, so WorkList is set straight
                            // after, before any data arrives.
                            loadBootstrap()
                            _appState.value = AppState.WorkList
                        }
                    } else {
                        repository.clearToken()
                        _appState.value = AppState.Login
                    }
                }.onFailure { error ->
                    if (error is ApiException && error.code == 403) {
                        _appState.value = AppState.PermissionDenied
                    } else if (error is ApiException && error.code == 401) {
                        repository.clearToken()
                        _appState.value = AppState.Login
                    } else {
                        // Other failures keep the session and go to the work list
                        _appState.value = AppState.WorkList
                        loadBootstrap()
                    }
                }
            }
        }
    }

    fun login() {
        // isBlank also rejects whitespace, so a password of "   " fails here without a request.
        if (username.value.isBlank() || password.value.isBlank()) {
            _loginError.value = "Username and password cannot be empty"
            return
        }
        viewModelScope.launch {
            _loginLoading.value = true
            _loginError.value = null
            val result = repository.login(LoginRequest(username.value, password.value, "Android Device"))
            result.onSuccess { response ->
                _loginLoading.value = false
                if (response.success && response.data != null) {
                    // The token is saved only when accessToken is present, but the user is
                    // accepted either way.
                    response.data.accessToken?.let { repository.saveToken(it) }
                    val user = response.data.user
                    if (!user.capabilities.viewInvoices) {
                        _appState.value = AppState.PermissionDenied
                    } else {
                        _currentUser.value = user
                        loadBootstrap()
                        _appState.value = AppState.WorkList
                    }
                } else {
                    _loginError.value = response.error?.message ?: "Login failed"
                }
            }.onFailure { error ->
                _loginLoading.value = false
                if (error is ApiException) {
                    if (error.code == 401) {
                        _loginError.value = "Invalid username or password"
                    } else if (error.code == 403) {
                        // A 403 changes the screen and leaves loginError null.
                        _appState.value = AppState.PermissionDenied
                    } else {
                        _loginError.value = "Server error (${error.code})"
                    }
                } else {
                    _loginError.value = "Network unavailable or server down"
                }
            }
        }
    }

    /**
     * A failed or unsuccessful bootstrap keeps the previous bootstrapData, but refreshInvoices
     * still runs afterwards. The list therefore loads even without reference data.
     */
    fun loadBootstrap() {
        viewModelScope.launch {
            val result = repository.getBootstrapData()
            result.onSuccess { response ->
                if (response.success && response.data != null) {
                    _bootstrapData.value = response.data
                    if (selectedBillingMonth.value == null && response.data.billingMonths.isNotEmpty()) {
                        // No billing month is preselected; all months stay shown
                    }
                }
            }
            refreshInvoices()
        }
    }

    /**
     * Clearing the list first means the UI shows it empty until page 1 arrives.
     */
    fun refreshInvoices() {
        currentPage = 1
        isEndReached = false
        _invoices.value = emptyList()
        loadInvoicesPage()
    }

    fun loadMoreInvoices() {
        // Skips the request after the last page or while a page is still loading, so no page is
        // asked for twice.
        if (isEndReached || _invoicesLoading.value) return
        // For example, after page 2 has loaded this asks for page 3, and currentPage stays 2 until
        // page 3 succeeds.
        loadInvoicesPage(currentPage + 1)
    }

    /**
     * Reads the filters once at launch, so a filter change during the request only takes effect
     * through the refresh it triggers. The counter moves to the page only once it has loaded.
     */
    private fun loadInvoicesPage(page: Int = currentPage) {
        // A new load replaces one still running, so no reply for older filters is appended.
        invoicesJob?.cancel()
        invoicesJob = viewModelScope.launch {
            _invoicesLoading.value = true
            _invoicesError.value = null
            val tab = currentTab.value
            // A query of "  " is sent as null, the same as having no search.
            val search = searchQuery.value.ifBlank { null }
            val month = selectedBillingMonth.value
            val result = repository.getInvoices(tab, search, month, page)
            result.onSuccess { response ->
                _invoicesLoading.value = false
                if (response.success) {
                    // Only a successful reply advances the counter. A failure leaves it unchanged,
                    // so loadMoreInvoices asks for the same page again.
                    currentPage = page
                    val newInvoices = response.data
                    if (currentPage == 1) {
                        // Only page 1 sets the summary, so appending further pages does not change
                        // the totals.
                        _filteredSummary.value = response.summary
                    }
                    if (newInvoices.isEmpty()) {
                        // Only an empty page ends paging, so a short last page is followed by one
                        // more request that returns nothing.
                        isEndReached = true
                    } else {
                        // Concatenating makes a new list, so the StateFlow emits the longer list.
                        _invoices.value = _invoices.value + newInvoices
                    }
                } else {
                    // isEndReached is left unchanged, so a later loadMoreInvoices can retry.
                    _invoicesError.value = "Failed to load invoices"
                }
            }.onFailure {
                _invoicesLoading.value = false
                _invoicesError.value = "Network or server connection failed"
            }
        }
    }

    fun onTabSelected(tab: String) {
        // Choosing the tab that is already current does nothing and keeps the loaded pages.
        if (currentTab.value != tab) {
            currentTab.value = tab
            refreshInvoices()
        }
    }

    fun onSearchQueryChanged(query: String) {
        // Each change reloads from page 1; the request for the previous text is cancelled in
        // loadInvoicesPage.
        searchQuery.value = query
        refreshInvoices()
    }

    fun onBillingMonthSelected(month: String?) {
        // A null month is passed as null to getInvoices.
        selectedBillingMonth.value = month
        refreshInvoices()
    }

    fun loadInvoiceDetail(id: Int) {
        viewModelScope.launch {
            _detailLoading.value = true
            _detailError.value = null
            val result = repository.getInvoiceDetail(id)
            result.onSuccess { response ->
                _detailLoading.value = false
                if (response.success && response.data != null) {
                    // On failure the previous selectedInvoice stays set, so the detail screen can
                    // still show an older invoice next to the error.
                    _selectedInvoice.value = response.data
                } else {
                    _detailError.value = "Invoice not found"
                }
            }.onFailure {
                _detailLoading.value = false
                _detailError.value = "Failed to fetch invoice details"
            }
        }
    }

    fun clearInvoiceDetail() {
        // Empties the detail state; the detail flags and error are left as they are.
        _selectedInvoice.value = null
    }

    fun resetMarkPaidWizard() {
        // Restores the same values the wizard fields start with.
        markPaidDeductionType.value = "none"
        selectedDeductionCategory.value = ""
        customCategoryName.value = ""
        deductionAmount.value = ""
        deductionNote.value = ""
    }

    fun submitMarkPaid(invoiceId: Int, onSuccess: () -> Unit) {
        val type = markPaidDeductionType.value
        // The amount is parsed when the call is made: "12.5" gives 12.5, while "abc" or an empty
        // field gives 0.0. A type other than "add" always sends 0.0.
        val amount = if (type == "add") deductionAmount.value.toDoubleOrNull() ?: 0.0 else 0.0
        val category = if (type == "add") selectedDeductionCategory.value else ""
        // The custom name is sent only when the category is exactly "Others", for example "Fuel"
        // sends an empty custom name.
        val custom = if (type == "add" && category == "Others") customCategoryName.value else ""
        val notes = if (type == "add") deductionNote.value else ""

        viewModelScope.launch {
            _actionLoading.value = true
            val result = repository.markPaid(invoiceId, MarkPaidRequest(category, custom, amount, notes))
            result.onSuccess { response ->
                _actionLoading.value = false
                if (response.success) {
                    // Refresh lists to reflect changes
                    loadBootstrap()
                    onSuccess()
                } else {
                    // Action errors go into invoicesError, shared with the list; the next page
                    // load resets it to null.
                    _invoicesError.value = response.message ?: "Failed to mark paid"
                }
            }.onFailure {
                _actionLoading.value = false
                _invoicesError.value = "Server error or timeout during payment submission"
            }
        }
    }

    fun submitRevertPaid(invoiceId: Int, reason: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _actionLoading.value = true
            // The reason is passed unchanged; this method does not check it for blanks.
            val result = repository.revertPaid(invoiceId, reason)
            result.onSuccess { response ->
                _actionLoading.value = false
                if (response.success) {
                    loadBootstrap()
                    onSuccess()
                } else {
                    _invoicesError.value = response.message ?: "Failed to revert invoice"
                }
            }.onFailure {
                _actionLoading.value = false
                _invoicesError.value = "Server error or timeout during revert submission"
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            // The server logout result is ignored, and the token is cleared whatever it returns.
            repository.logout()
            repository.clearToken()
            // Tab, search, billing month and selectedInvoice keep their values for the next login.
            _currentUser.value = null
            _bootstrapData.value = null
            _invoices.value = emptyList()
            username.value = ""
            password.value = ""
            _appState.value = AppState.Login
        }
    }
}
