/*
 * Renders the work list destination by passing the shared view model and nav controller to
 * WorkListScreen. No route arguments are read and the animation scope is unused.
 */
package com.renlefen.staff

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * The view model and controller given at construction are reused by every invoke, so each
 * composition of this destination sees the same instances.
 */
internal class AppNavigationWorkListScreen(private val viewModel: StaffViewModel, private val navController: NavHostController) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) traceEventStart(-221665020, changed, -1, "com.renlefen.staff.AppNavigation.<anonymous>.<anonymous> (MainActivity.kt:112)")
        WorkListScreen(viewModel, navController, composer, 72)
        if (isTraceInProgress()) traceEventEnd()
    }
}
