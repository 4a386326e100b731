/*
 * Adds the settings-area and library-picker destinations to a navigation graph, all driven by one
 * shared NavHostController. Each screen gets callbacks that navigate by route string, go back with
 * popBackStack, or forward menu clicks to the caller's onMenuClick.
 */
package com.tellemex.app.ui.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.tellemex.app.ui.screens.AboutScreen
import com.tellemex.app.ui.screens.AdvancedScreen
import com.tellemex.app.ui.screens.ServersManagementScreen
import com.tellemex.app.ui.screens.SettingsScreen
import com.tellemex.app.ui.screens.auth.LibraryPickerRoute

// Destinations for settings, about, advanced, servers and the library picker.
internal fun NavGraphBuilder.SettingsLeafDestinations(
    controller: NavHostController,
    onMenuClick: () -> Unit
) {
    composable(Route.SettingsTab) {
        // Each forward navigation sets launchSingleTop, so repeated taps don't stack a second copy
        // of a destination already on top.
        SettingsScreen(
            onManageServersClick = { controller.navigate("main/servers") { launchSingleTop = true } },
            onAdvancedClick = { controller.navigate("main/settings/advanced") { launchSingleTop = true } },
            onAboutClick = { controller.navigate("main/settings/about") { launchSingleTop = true } },
            onBackClick = controller::popBackStack,
            onMenuClick = onMenuClick
        )
    }
    // Same screen and callbacks as the SettingsTab destination, so the settings UI can be reached
    // under either route.
    composable(Route.Settings) {
        SettingsScreen(
            onManageServersClick = { controller.navigate("main/servers") { launchSingleTop = true } },
            onAdvancedClick = { controller.navigate("main/settings/advanced") { launchSingleTop = true } },
            onAboutClick = { controller.navigate("main/settings/about") { launchSingleTop = true } },
            onBackClick = controller::popBackStack,
            onMenuClick = onMenuClick
        )
    }
    composable(Route.About) {
        AboutScreen(
            onBackClick = controller::popBackStack,
            onMenuClick = onMenuClick
        )
    }
    composable(Route.Advanced) {
        AdvancedScreen(
            onBackClick = controller::popBackStack,
            onMenuClick = onMenuClick
        )
    }
    composable(Route.Servers) {
        // Adding a server leaves the settings area for the auth/add_server route; back returns
        // here.
        ServersManagementScreen(
            onBackClick = controller::popBackStack,
            onAddServerClick = {
                controller.navigate("auth/add_server") { launchSingleTop = true }
            },
            onMenuClick = onMenuClick
        )
    }
    composable(AuthRoute.LibraryPicker) {
        // Leaving the picker goes through onLibraryPickerAction with the same controller, not
        // through a route chosen here.
        LibraryPickerRoute(
            onBackClick = {
                // Return to Home if it is on the back stack, otherwise navigate there.
                if (!controller.popBackStack(MainTab.Home.route, inclusive = false)) {
                    // Reached only when popBackStack returns false, meaning Home was not on the
                    // back stack and nothing was popped.
                    controller.navigate(MainTab.Home.route) {
                        configureHomeOptions(controller, this)
                    }
                }
            },
            onNavigateToMain = { onLibraryPickerAction(controller) }
        )
    }
}
