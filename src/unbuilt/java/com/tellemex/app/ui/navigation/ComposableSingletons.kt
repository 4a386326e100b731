/*
 * Keeps a single composable lambda that shows MainShell for a navigation back stack entry, using
 * neither the entry nor its animation scope.
 */
package com.tellemex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal object ComposableSingletons {
    internal object MainNavGraphKt {
        val `lambda-1436009608`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
            MainShell()
        }
    }
}
