/*
 * Renders the invoice detail destination of the navigation host. It takes the invoiceId string
 * from the back stack entry's arguments, turns it into an Int and passes it to InvoiceDetailScreen
 * along with the shared view model and nav controller. Trace markers around the call are emitted
 * only while a trace is in progress.
 */
package com.renlefen.staff

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class AppNavigationInvoiceDetailScreen(private val viewModel: StaffViewModel, private val navController: NavHostController) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) traceEventStart(-1839105470, changed, -1, "com.renlefen.staff.AppNavigation.<anonymous>.<anonymous> (MainActivity.kt:115)")
        // Missing or non-numeric route argument falls back to 0
        val id = backStackEntry.arguments?.getString("invoiceId")?.toIntOrNull() ?: 0
        // A route value of "42" reaches the screen as 42, while "abc" or a missing argument
        // reaches it as 0.
        InvoiceDetailScreen(id, viewModel, navController, composer, 576)
        if (isTraceInProgress()) traceEventEnd()
    }
}
