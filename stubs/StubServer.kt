// Stand-in for the staff API server, which can't be had here: a small in-memory server on this
// machine, seeded from stubs/seed.txt, answering ApiService's routes in the app's own JSON models.
package com.renlefen.staff.stub

import com.renlefen.staff.ApiErrorData
import com.renlefen.staff.BootstrapData
import com.renlefen.staff.BootstrapResponse
import com.renlefen.staff.Capabilities
import com.renlefen.staff.GeneralResponse
import com.renlefen.staff.Invoice
import com.renlefen.staff.InvoiceActions
import com.renlefen.staff.InvoiceDetailResponse
import com.renlefen.staff.InvoiceListResponse
import com.renlefen.staff.LineItem
import com.renlefen.staff.LoginData
import com.renlefen.staff.LoginRequest
import com.renlefen.staff.LoginResponse
import com.renlefen.staff.MarkPaidRequest
import com.renlefen.staff.RevertPaidRequest
import com.renlefen.staff.SummaryData
import com.renlefen.staff.Tenant
import com.renlefen.staff.User
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID

/** Setting: stub.port (8080 by default; 0 takes a free port). */
class StubServer(port: Int = System.getProperty("stub.port", "8080").toInt(), seed: File = File("stubs/seed.txt")) {
    private class Account(val password: String, val user: User, val refused: Boolean)

    private val json = Json { ignoreUnknownKeys = true }
    private val accounts = mutableMapOf<String, Account>()
    private val sessions = mutableMapOf<String, Account>()
    private val categories = mutableListOf<String>()
    private val invoices = mutableListOf<Invoice>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/api/"

    init {
        seed.readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split(";") }.forEach { f ->
            when (f[0]) {
                "user" -> accounts[f[1]] = Account(f[2], User(f[3], f[4], capabilities(f[5].split(","))), f[5] == "refused")
                "session" -> sessions[f[2]] = accounts.getValue(f[1])
                "category" -> categories += f[1]
                "invoice" -> invoices += invoice(f)
                "item" -> update(f[1].toInt()) { it.copy(lineItems = it.lineItems + LineItem(f[2], f[3].toDouble(), f[4])) }
            }
        }
        // The default executor handles one exchange at a time, so the data needs no lock.
        server.createContext("/api/") { exchange -> exchange.use { handle(it) } }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    private fun capabilities(names: List<String>) = Capabilities(
        "view_invoices" in names, "mark_invoice_paid" in names, "revert_paid_invoice" in names,
        "view_tenants" in names, "view_expenses" in names
    )

    private fun invoice(f: List<String>): Invoice {
        val month = YearMonth.parse(f[6])
        val (issue, due) = month.atDay(1) to month.atDay(7)
        val net = f[7].toDouble()
        return Invoice(
            f[1].toInt(), f[2], f[8], Tenant(f[3], f[4]), f[5], f[6], month.format(MONTH), issue.toString(), issue.format(DAY),
            due.toString(), due.format(DAY), net, finalPaidAmount = if (f[8] == "paid") net else null,
            paidAt = f.getOrNull(9), paidBy = f.getOrNull(10), actions = InvoiceActions()
        )
    }

    private fun update(id: Int, change: (Invoice) -> Invoice) {
        val index = invoices.indexOfFirst { it.id == id }
        invoices[index] = change(invoices[index])
    }

    private fun summary(list: List<Invoice>): SummaryData {
        val (paid, unpaid) = list.partition { it.status == "paid" }
        return SummaryData(unpaid.size, unpaid.sumOf { it.netPayableAmount }, paid.size, paid.sumOf { it.finalPaidAmount ?: it.netPayableAmount })
    }

    private fun withActions(invoice: Invoice, user: User) = invoice.copy(
        actions = InvoiceActions(
            invoice.status == "unpaid" && user.capabilities.markInvoicePaid,
            invoice.status == "paid" && user.capabilities.revertPaidInvoice
        )
    )

    private inline fun <reified T> reply(code: Int, body: T) = code to json.encodeToString(body)

    private fun fail(message: String) = reply(200, GeneralResponse(false, message))

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/api/")
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val body = exchange.requestBody.readBytes().decodeToString()
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val (code, text) = runCatching { route(path, query, body, token) }.getOrElse { reply(400, GeneralResponse(false, it.message)) }
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(path: String, query: Map<String, String>, body: String, token: String?): Pair<Int, String> {
        if (path == "auth/login") return login(json.decodeFromString(body))
        val account = sessions[token] ?: return reply(401, LoginResponse(false, error = ApiErrorData("Unauthenticated")))
        val user = account.user
        if (account.refused) return reply(403, LoginResponse(false, error = ApiErrorData("This account is suspended")))
        when (path) {
            "auth/logout" -> return reply(200, GeneralResponse(true)).also { sessions.remove(token) }
            "auth/me" -> return reply(200, LoginResponse(true, LoginData(user = user)))
            "bootstrap" -> return reply(200, BootstrapResponse(true, BootstrapData(user, summary(invoices), invoices.map { it.rentMonth }.distinct().sortedDescending(), categories)))
        }
        if (!user.capabilities.viewInvoices) return reply(403, GeneralResponse(false, "You may not view invoices"))
        if (path == "invoices") {
            val matching = invoices.filter { invoice ->
                query["billing_month"].let { it == null || it == invoice.rentMonth } &&
                    query["search"].let { s -> s == null || listOf(invoice.invoiceNo, invoice.tenant.name, invoice.propertyName).any { it.contains(s, true) } }
            }
            val page = query["page"]?.toIntOrNull() ?: 1
            val rows = matching.filter { query["status"].let { s -> s == null || s == it.status } }.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
            return reply(200, InvoiceListResponse(true, rows.map { withActions(it, user) }, summary(matching)))
        }
        val parts = path.split("/")
        val invoice = invoices.find { parts[0] == "invoices" && it.id.toString() == parts.getOrNull(1) }
            ?: return reply(404, GeneralResponse(false, "Not found"))
        return when (parts.getOrNull(2)) {
            null -> reply(200, InvoiceDetailResponse(true, withActions(invoice, user)))
            "mark-paid" -> {
                val request = json.decodeFromString<MarkPaidRequest>(body)
                val category = if (request.expenseCategory == "Others") request.customCategoryName else request.expenseCategory
                when {
                    !user.capabilities.markInvoicePaid -> fail("You may not mark invoices paid")
                    invoice.status != "unpaid" -> fail("Only an unpaid invoice can be marked paid")
                    else -> reply(200, GeneralResponse(true, "Invoice marked paid")).also {
                        update(invoice.id) {
                            it.copy(
                                status = "paid", tenantExpenseDeduction = request.deductionAmount,
                                tenantExpenseNote = listOf(category, request.deductionNote).filter(String::isNotBlank).joinToString(": ").ifEmpty { null },
                                finalPaidAmount = it.netPayableAmount - request.deductionAmount,
                                paidAt = LocalDateTime.now().format(PAID_AT), paidBy = user.name
                            )
                        }
                    }
                }
            }
            "revert-paid" -> when {
                !user.capabilities.revertPaidInvoice -> fail("You may not revert payments")
                invoice.status != "paid" -> fail("Only a paid invoice can be reverted")
                json.decodeFromString<RevertPaidRequest>(body).reason.isBlank() -> fail("A reason is required to revert a payment")
                else -> reply(200, GeneralResponse(true, "Payment reverted")).also {
                    update(invoice.id) {
                        it.copy(status = "unpaid", tenantExpenseDeduction = 0.0, tenantExpenseNote = null, finalPaidAmount = null, paidAt = null, paidBy = null)
                    }
                }
            }
            else -> reply(404, GeneralResponse(false, "Not found"))
        }
    }

    private fun login(request: LoginRequest): Pair<Int, String> {
        val account = accounts[request.username]
        return when {
            account == null || account.password != request.password -> reply(401, LoginResponse(false, error = ApiErrorData("Invalid username or password")))
            account.refused -> reply(403, LoginResponse(false, error = ApiErrorData("This account is suspended")))
            else -> UUID.randomUUID().toString().let { token ->
                sessions[token] = account
                reply(200, LoginResponse(true, LoginData(token, account.user)))
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 5
        private val MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)
        private val DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)
        private val PAID_AT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    }
}

fun main() {
    val stub = StubServer()
    stub.start()
    println("Stub staff API server listening on ${stub.url}")
}
