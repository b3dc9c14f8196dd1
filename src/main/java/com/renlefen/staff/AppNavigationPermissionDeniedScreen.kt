/*
 * Renders the permission-denied destination by calling PermissionDeniedScreen with the shared view
 * model. The animation scope and back stack entry are ignored, and trace start and end run only
 * while a trace is in progress.
 */
package com.renlefen.staff

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry

internal class AppNavigationPermissionDeniedScreen(private val viewModel: StaffViewModel) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) traceEventStart(1117098403, changed, -1, "com.renlefen.staff.AppNavigation.<anonymous>.<anonymous> (MainActivity.kt:113)")
        PermissionDeniedScreen(viewModel, composer, 8)
        if (isTraceInProgress()) traceEventEnd()
    }
}
