/*
 * Usable as a NavOptionsBuilder.() -> Unit block, with popUpTo(0) and its default inclusive =
 * false as the only step.
 */
package com.renlefen.staff

import androidx.navigation.NavOptionsBuilder

/**
 * Same options as the other popUpTo(0) objects: pop back to destination id 0.
 */
internal object AppNavigationWorkListPopUpTo : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(0)
    }
}
