/*
 * Renders the mark-paid wizard destination. The invoiceId route argument is parsed to an Int and
 * handed to MarkPaidWizardScreen along with the shared view model and nav controller, framed by
 * trace markers when tracing is active.
 */
package com.renlefen.staff

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class AppNavigationMarkPaidWizardScreen(private val viewModel: StaffViewModel, private val navController: NavHostController) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) traceEventStart(-500342047, changed, -1, "com.renlefen.staff.AppNavigation.<anonymous>.<anonymous> (MainActivity.kt:119)")
        // Missing or non-numeric route argument falls back to 0
        val id = backStackEntry.arguments?.getString("invoiceId")?.toIntOrNull() ?: 0
        // An id of 0 here means the argument was absent or was not a whole number, for example
        // "12a".
        MarkPaidWizardScreen(id, viewModel, navController, composer, 576)
        if (isTraceInProgress()) traceEventEnd()
    }
}
