/*
 * Draws the navigation icon of the invoice detail screen as an IconButton holding an auto-mirrored
 * back arrow. Its click runs InvoiceDetailScreenBackClick, which clears the view model's detail
 * and pops the back stack.
 */
package com.renlefen.staff

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController

internal class InvoiceDetailScreenNavIcon(private val viewModel: StaffViewModel, private val navController: NavController) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping
        if ((changed and 0b1011 xor 0b10) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) traceEventStart(-64696707, changed, -1, "com.renlefen.staff.InvoiceDetailScreen.<anonymous>.<anonymous> (MainActivity.kt:529)")
        // A new click handler is built on each non-skipped composition from the captured view
        // model and controller. The arrow flips in right-to-left layouts, and "Back" is passed as
        // its content description.
        composeWith(composer, 0) { IconButton(InvoiceDetailScreenBackClick(viewModel, navController)) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } }
        if (isTraceInProgress()) traceEventEnd()
    }
}
