/*
 * Navigates to the mark-paid route for this invoice, building the path from its id; for example,
 * id 7 gives mark_paid/7.
 */
package com.renlefen.staff

import androidx.navigation.NavController

internal class InvoiceDetailScreenMarkPaidNavigate(private val navController: NavController, private val invoice: Invoice) : ()->Unit {
    override fun invoke() {
        navController.navigate("mark_paid/${invoice.id}")
    }
}
