/*
 * Draws the work list header, with the user's name and role on the left and unpaid and paid counts
 * with totals on the right. Figures come from the filtered summary, or else the bootstrap summary,
 * and show as zero when neither exists.
 */
package com.renlefen.staff

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun WorkListSummaryContent(summary: SummaryData?, bootstrapData: BootstrapData?, user: User?) {
    Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        // Weight 1 gives the name column the leftover width, which pushes the summary items to the
        // right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(user?.name ?: "", fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color.Black)
            Text(user?.role ?: "", fontSize = 12.sp, color = Color.Gray)
        }
        // The filtered summary takes precedence; fall back to the bootstrap summary
        val s = summary ?: bootstrapData?.summary
        Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
            SummaryItem("UNPAID", s?.unpaidCount ?: 0, s?.unpaidTotal ?: 0.0, colorUnpaidRed)
            // A null user, null capabilities or a false flag all hide the paid item.
            if (user?.capabilities?.viewInvoices == true) {
                SummaryItem("PAID", s?.paidCount ?: 0, s?.paidTotal ?: 0.0, colorPaidGreen)
            }
        }
    }
}
