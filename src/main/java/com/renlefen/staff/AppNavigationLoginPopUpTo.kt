/*
 * As a Function1<NavOptionsBuilder, Unit> it fits any NavOptionsBuilder.() -> Unit block, and does
 * one non-inclusive popUpTo(0).
 */
package com.renlefen.staff

import androidx.navigation.NavOptionsBuilder

/**
 * Navigation options that pop the back stack up to destination id 0.
 */
internal object AppNavigationLoginPopUpTo : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(0)
    }
}
