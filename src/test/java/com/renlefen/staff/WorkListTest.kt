/*
 * Tests the work list through both the UI and StaffViewModel, covering summary cards, tabs, the
 * dial action, paging after a network drop, and the search and month filters. After sign-in the
 * test takes the view model from the activity's ViewModelProvider, so it reads the same instance
 * the screen uses. List checks then wait on that instance's state instead of on screen text.
 */
package com.renlefen.staff

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.renlefen.staff.stub.StubServer
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WorkListTest : AppTest() {
    private lateinit var viewModel: StaffViewModel

    private fun signInAsAdmin() {
        val scenario = signIn("admin", "admin123")
        waitFor("INV-2610-003")
        scenario.onActivity { viewModel = ViewModelProvider(it)[StaffViewModel::class.java] }
    }

    private fun listed() = viewModel.invoices.value.map { it.invoiceNo }

    /**
     * Waits until loading has stopped and the loaded invoice numbers equal the given ones in this
     * exact order. waitForIdle first lets pending UI work settle.
     */
    private fun waitForList(vararg invoiceNos: String) = compose.waitUntil(10_000) { compose.waitForIdle(); !viewModel.invoicesLoading.value && listed() == invoiceNos.toList() }

    @Test fun summaryCardsTabsAndDial() {
        signInAsAdmin()
        for (text in listOf("Aisha Rahman", "Manager", "UNPAID (8)", "11,450.00", "PAID (4)", "Ravi Kumar", "Harbour View 12", "October 2026 · Due 07 Oct 2026", "1,800.00", "UNPAID")) {
            assertTrue(text, shows(text))
        }
        compose.onAllNodesWithContentDescription("Call tenant")[0].performClick()
        val dial = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        // The call icon on the first card starts a dial intent with the tenant's number, and
        // Robolectric records that intent instead of opening it.
        assertEquals(Intent.ACTION_DIAL to "tel:+60123456703", dial.action to dial.dataString)
        click("Paid")
        waitForList("INV-2610-001", "INV-2610-002", "INV-2611-001", "INV-2611-004")
        compose.onNodeWithText("INV-2610-001").assertExists()
        assertFalse(shows("INV-2610-003"))
    }

    @Test fun pagesLoadToTheEndOnce() {
        signInAsAdmin()
        // A page lost to a network drop is asked for again when the list is scrolled to its end again.
        val port = URI(stub.url).port
        stub.stop()
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("INV-2612-002"))
        waitFor("Network or server connection failed")
        // Bound to the same port, so the app's baseUrl still reaches it.
        val restarted = StubServer(port).apply { start() }
        // The restarted server holds none of the earlier login's sessions, so a different token is
        // stored for the app to send.
        tokenStore.saveToken("admin-session")
        // Scrolling away first makes the next arrival at the end a new event.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("INV-2610-003"))
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("INV-2612-002"))
        // 8 rows, the UNPAID (8) count, means the lost page has arrived.
        compose.waitUntil(10_000) { compose.waitForIdle(); listed().size == 8 }
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("INV-2612-005"))
        // The exact order, with no repeats, shows the retried page was added once.
        waitForList("INV-2610-003", "INV-2611-002", "INV-2611-003", "INV-2612-001", "INV-2612-002", "INV-2612-003", "INV-2612-004", "INV-2612-005")
        restarted.stop()
    }

    @Test fun searchAndMonthNarrowTheList() {
        signInAsAdmin()
        compose.onNodeWithText("Search").performTextInput("Ravi")
        waitForList("INV-2610-003", "INV-2611-003", "INV-2612-003")
        compose.onNodeWithText("UNPAID (3)").assertExists()
        // Typed letter by letter faster than the replies come: only the last query's page stays.
        compose.runOnUiThread { "Sofia".indices.forEach { viewModel.onSearchQueryChanged("Sofia".take(it + 1)) } }
        // The five queries, S to Sofia, went out back to back on the UI thread, and only one row
        // may remain.
        waitForList("INV-2612-004")
        compose.onNodeWithText("Search").performTextClearance()
        // Gives 5 rows, a first page rather than all 8 unpaid invoices.
        compose.waitUntil(10_000) { compose.waitForIdle(); listed().size == 5 }
        click("2026-11")
        waitForList("INV-2611-002", "INV-2611-003")
        click("All months")
        compose.waitUntil(10_000) { compose.waitForIdle(); listed().size == 5 }
        stub.stop()
        click("Paid")
        // With the server stopped, switching tabs shows the connection error.
        waitFor("Network or server connection failed")
    }
}
