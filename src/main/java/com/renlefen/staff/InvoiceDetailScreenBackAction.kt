/*
 * Clears the invoice detail held by the view model first, then pops the top entry off the
 * navigation back stack.
 */
package com.renlefen.staff

import androidx.navigation.NavController

internal class InvoiceDetailScreenBackAction(private val viewModel: StaffViewModel, private val navController: NavController) : ()->Unit {
    override fun invoke() {
        viewModel.clearInvoiceDetail()
        navController.popBackStack()
    }
}
