/*
 * Callable object that switches the view model to the paid tab.
 */
package com.renlefen.staff

internal class SelectPaidTab(
    private val viewModel: StaffViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onTabSelected("paid")
    }
}
