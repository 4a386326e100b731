/*
 * A no-argument callback that calls navigateHome on the held navigation controller.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.navigation.NavHostController

internal class NavidromeNavigateHomeAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigateHome()
    }
}
