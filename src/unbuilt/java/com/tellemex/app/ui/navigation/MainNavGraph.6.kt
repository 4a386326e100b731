/*
 * Destination composables and private helpers that turn screen callbacks into NavController calls.
 * The add-server, login and library-picker screens lead back to the "main/servers" entry: they pop
 * to it when it is on the back stack and otherwise push a new one. Browse opens book and series
 * detail routes, while the Customize and Browse screens close by popping the back stack.
 */
package com.tellemex.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.tellemex.app.ui.screens.BrowseScreen
import com.tellemex.app.ui.screens.CustomizeScreen

/**
 * Pops up to the graph's start destination and saves the state of the popped entries, so switching
 * tabs keeps one copy of each tab, and restoreState brings back a tab's saved stack when it is
 * reselected.
 */
private fun NavHostController.navigateToRootTab(route: String) {
    navigate(route) {
        popUpTo(graph.findStartDestination().id) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }
}

/**
 * launchSingleTop stops a second servers entry being stacked when one is already on top.
 */
private fun NavController.navigateToServers() {
    navigate("main/servers") {
        launchSingleTop = true
    }
}

@Composable
private fun AddServerDestination(
    navController: NavController,
    onLoginAdded: () -> Unit,
    backStackEntry: NavBackStackEntry
) {
    // With no previous entry, such as when this is the first screen, canGoBack is false, so the
    // screen is told there is nothing to pop back to.
    val canGoBack = navController.previousBackStackEntry != null
    com.tellemex.app.ui.screens.auth.AddServerRoute(
        onLoginReady = { serverName, baseUrl ->
            navController.navigate(AuthRoute.loginRoute(serverName, baseUrl)) {
                launchSingleTop = true
            }
        },
        onClose = navController::popBackStack,
        canGoBack = canGoBack
    )
}

@Composable
private fun LoginDestination(
    navController: NavController,
    onLoginAdded: () -> Unit,
    backStackEntry: NavBackStackEntry
) {
    com.tellemex.app.ui.screens.auth.LoginRoute(
        onBack = navController::popBackStack,
        onLoggedIn = {
            if (!navController.popBackStack("main/servers", inclusive = false)) {
                navController.navigate("main/servers") {
                    launchSingleTop = true
                }
            }
        }
    )
}

@Composable
private fun LibraryPickerDestination(
    navController: NavController,
    onLoginAdded: () -> Unit,
    backStackEntry: NavBackStackEntry
) {
    com.tellemex.app.ui.screens.auth.LibraryPickerRoute(
        onBack = {
            if (!navController.popBackStack("main/servers", inclusive = false)) {
                navController.navigate("main/servers") {
                    launchSingleTop = true
                }
            }
        },
        onLecternUpdated = {
            if (!navController.popBackStack("main/servers", inclusive = false)) {
                navController.navigate("main/servers") {
                    launchSingleTop = true
                }
            }
        }
    )
}

@Composable
private fun CustomizeDestination(
    navController: NavController,
    onLoginAdded: () -> Unit,
    backStackEntry: NavBackStackEntry
) {
    CustomizeScreen(
        onClose = { navController.popBackStack() },
        onChanged = { navController.popBackStack() },
        onAddServer = onLoginAdded
    )
}

@Composable
private fun BrowseDestination(
    navController: NavController,
    onAddServer: () -> Unit,
    backStackEntry: NavBackStackEntry
) {
    BrowseScreen(
        onOpenBook = { bookId ->
            navController.navigate(DetailRoute.book(bookId)) {
                launchSingleTop = true
            }
        },
        onOpenSeries = { seriesName ->
            navController.navigate(DetailRoute.series(seriesName)) {
                launchSingleTop = true
            }
        },
        onClose = navController::popBackStack,
        onCustomize = onAddServer
    )
}
