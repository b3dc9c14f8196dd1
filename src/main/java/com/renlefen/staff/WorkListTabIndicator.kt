/*
 * Builds the tab row indicator as a navy bar 3 dp high under the selected tab.
 */
package com.renlefen.staff

import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The "unpaid" tab maps to position 0, and every other value maps to position 1.
 */
internal fun WorkListTabIndicator(
    currentTab: State<String>,
): @Composable (List<TabPosition>) -> Unit = { tabPositions ->
    TabRowDefaults.Indicator(
        modifier =
            Modifier.tabIndicatorOffset(
                tabPositions[if (currentTab.value == "unpaid") 0 else 1],
            ),
        height = 3.dp,
        color = colorNavy,
    )
}
