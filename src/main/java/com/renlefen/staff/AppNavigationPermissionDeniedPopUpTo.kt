/*
 * Fits any NavOptionsBuilder.() -> Unit parameter, since that is Function1<NavOptionsBuilder,
 * Unit>, and only calls popUpTo(0).
 */
package com.renlefen.staff

import androidx.navigation.NavOptionsBuilder

/**
 * Pops the back stack up to destination id 0, like its two twins.
 */
internal object AppNavigationPermissionDeniedPopUpTo : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(0)
    }
}
