/*
 * Draws the invoice status as uppercase text inside a row, with small padding and a 10sp font. It
 * skips recomposition when Compose reports unchanged inputs, and it adds trace markers only while
 * tracing.
 */
package com.renlefen.staff

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class InvoiceCardStatusBadge(private val invoice: Invoice) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping
        if ((changed and 0b1010001 xor 0b10000) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) traceEventStart(-1472984931, changed, -1, "com.renlefen.staff.InvoiceCard.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:451)")
        // Uppercasing runs on every composition that is not skipped, and String.uppercase uses the
        // invariant locale, so a status of "paid" shows as "PAID". The text gets 8dp of padding on
        // each side and 2dp above and below.
        composeWith(composer, 0) { Text(invoice.status.uppercase(), Modifier.padding(horizontal = 8.dp, vertical = 2.dp), fontSize = 10.sp) }
        if (isTraceInProgress()) traceEventEnd()
    }
}
