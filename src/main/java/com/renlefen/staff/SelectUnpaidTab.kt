/*
 * Callable object that switches the view model to the unpaid tab.
 */
package com.renlefen.staff

internal class SelectUnpaidTab(
    private val viewModel: StaffViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onTabSelected("unpaid")
    }
}
