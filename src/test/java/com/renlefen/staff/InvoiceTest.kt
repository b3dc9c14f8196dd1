/*
 * Drives the invoice detail screen through the UI. It covers opening rows, leaving by the arrow or
 * by system back, marking paid with and without a deduction, reverting, and what a view-only
 * account may do. The expected texts are the server's seeded data as the app formats it.
 */
package com.renlefen.staff

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertFalse
import org.junit.Test

class InvoiceTest : AppTest() {
    private fun open(invoiceNo: String, vararg expected: String) {
        click(invoiceNo)
        expected.forEach(::waitFor)
    }

    private fun backArrow() = compose.onNodeWithContentDescription("Back").performClick()

    @Test fun detailAndBothBacks() {
        val scenario = signIn("admin", "admin123")
        open("INV-2610-003", "Tenant: Ravi Kumar (+60123456703)", "Issued: 01 Oct 2026", "Due: 07 Oct 2026", "Net payable: 1,800.00", "Mark paid")
        // An unpaid invoice offers Mark paid and no revert action.
        assertFalse(shows("Revert payment"))
        backArrow()
        click("Paid")
        open("INV-2610-001", "Parking bay P-4, October 2026: 100.00", "Paid at: 2026-10-05 10:12")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Work list")
        // Sign-in left nothing behind the work list.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The sign-in heading must stay absent after the second back.
        assertFalse(shows("Staff sign in"))
    }

    @Test fun markPaidWithAndWithoutDeduction() {
        signIn("admin", "admin123")
        open("INV-2610-003", "Mark paid")
        click("Mark paid")
        click("Add a deduction")
        click("Others")
        compose.onNodeWithText("Category name").performTextInput("Locksmith")
        compose.onNodeWithText("Deduction amount").performTextInput("50")
        compose.onNodeWithText("Note").performTextInput("Lost key")
        click("Confirm payment")
        // 1,750.00 is the 1,800.00 net payable less the 50 deduction. The note joins the typed
        // category and the note with ": ".
        listOf("PAID", "Deduction: 50.00", "Deduction note: Locksmith: Lost key", "Final paid amount: 1,750.00", "Paid by: Aisha Rahman").forEach { waitFor(it) }
        backArrow()
        open("INV-2611-002", "Mark paid")
        click("Mark paid")
        waitFor("No deduction")
        // A fresh dialog shows no category choices, so nothing from the first payment carries
        // over.
        assertFalse(shows("Others"))
        click("Add a deduction")
        compose.onNodeWithText("Deduction amount").performTextInput("70")
        // Picking No deduction after typing 70 must drop that amount, and the final amount checks
        // this.
        click("No deduction")
        click("Confirm payment")
        waitFor("Final paid amount: 950.00")
        backArrow()
        // Two of the eight unpaid invoices are now paid, so the tab count falls from 8 to 6.
        waitFor("UNPAID (6)")
    }

    @Test fun revertNeedsAReason() {
        signIn("admin", "admin123")
        waitFor("INV-2610-003")
        click("Paid")
        open("INV-2610-001", "Revert payment")
        click("Revert payment")
        // Confirming with an empty reason must fail, and its message is checked on the list once
        // the dialog and the detail are closed.
        click("Confirm revert")
        click("Cancel")
        backArrow()
        waitFor("A reason is required to revert a payment")
        open("INV-2610-001", "Revert payment")
        click("Revert payment")
        compose.onNodeWithText("Reason").performTextInput("Paid twice")
        click("Confirm revert")
        waitFor("Mark paid")
        // After the revert the invoice is unpaid again, so the paid fields and the revert action
        // are gone.
        assertFalse(shows("Paid by") || shows("Final paid amount") || shows("Revert payment"))
    }

    @Test fun viewOnlyUserSeesNoActions() {
        signIn("clerk", "clerk123")
        open("INV-2610-003", "Net payable")
        assertFalse(shows("Mark paid"))
        backArrow()
        click("Paid")
        open("INV-2610-001", "Final paid amount")
        assertFalse(shows("Revert payment"))
    }
}
