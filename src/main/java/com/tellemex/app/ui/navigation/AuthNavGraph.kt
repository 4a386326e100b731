/*
 * Registers the auth flow as a nested navigation graph under GraphRoute.AUTH with four screens:
 * server list, add-server form, login and library picker. The screens don't navigate themselves.
 * They report events through callbacks, and this graph turns those events into navController calls
 * or into the caller's onAuthCompleted and onExitAuthFlow. The server list and the add-server form
 * both open login, passing the server name and base URL in the query string. Back on add-server
 * and login pops the stack first, and leaves the flow only when nothing is left to pop.
 */
package com.tellemex.app.ui.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navigation

import com.tellemex.app.ui.screens.auth.AddServerRoute
import com.tellemex.app.ui.screens.auth.LibraryPickerRoute
import com.tellemex.app.ui.screens.auth.LoginRoute
import com.tellemex.app.ui.screens.auth.ServersRoute

fun NavGraphBuilder.authNavGraph(
    navController: NavHostController,
    startDestination: String,
    hasAnyServer: Boolean,
    onAuthCompleted: () -> Unit,
    onExitAuthFlow: () -> Unit,
) {
    // startDestination picks which of the four routes below opens first when the graph is entered.
    navigation(
        startDestination = startDestination,
        route = GraphRoute.AUTH
    ) {
        composable("auth/servers") {
            ServersRoute(
                onAddServer = { navController.navigate("auth/add_server") },
                onAuthCompleted = onAuthCompleted,
                onServerSelected = { serverName, baseUrl ->
                    navController.navigate(AuthRoute.loginRoute(serverName, baseUrl))
                },
                onExitFlow = onExitAuthFlow
            )
        }

        composable("auth/add_server") {
            AddServerRoute(
                onContinue = { serverName, baseUrl ->
                    navController.navigate(AuthRoute.loginRoute(serverName, baseUrl))
                },
                onBack = {
                    if (!navController.popBackStack()) {
                        // popBackStack returns false when nothing is left to pop, such as when
                        // add-server is the graph's only entry, so the whole flow is closed
                        // instead.
                        onExitAuthFlow()
                    }
                },
                showBack = true
            )
        }

        composable(
            route = "auth/login?serverName={serverName}&baseUrl={baseUrl}",
            arguments = listOf(
                navArgument("serverName") {
                    type = NavType.StringType
                },
                navArgument("baseUrl") {
                    type = NavType.StringType
                }
            )
        ) {
            LoginRoute(
                onExitFlow = {
                    if (!navController.popBackStack()) {
                        onExitAuthFlow()
                    }
                },
                onAuthCompleted = onAuthCompleted
            )
        }

        // Here both Continue and the settings action leave the flow, through onAuthCompleted and
        // onExitAuthFlow respectively.
        composable("auth/library_picker") {
            LibraryPickerRoute(
                onContinue = onAuthCompleted,
                onExitFlow = {
                    // Without a server list on the back stack, open it (or add-server when none exist).
                    if (!navController.popBackStack("auth/servers", inclusive = false)) {
                        navController.navigate(if (hasAnyServer) "auth/servers" else "auth/add_server") {
                            // Keeps a second copy off the stack if that screen is already on top.
                            launchSingleTop = true
                        }
                    }
                },
                onOpenSettings = onExitAuthFlow
            )
        }
    }
}
