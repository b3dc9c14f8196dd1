/*
 * Does the same two steps as the back action: it clears the view model's invoice detail, then pops
 * the top back stack entry.
 */
package com.renlefen.staff

import androidx.navigation.NavController

internal class InvoiceDetailScreenBackClick(private val viewModel: StaffViewModel, private val navController: NavController) : ()->Unit {
    override fun invoke() {
        viewModel.clearInvoiceDetail()
        navController.popBackStack()
    }
}
