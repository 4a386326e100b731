/*
 * Chooses which top-level navigation graph the app opens on, based on the root view model's state,
 * and hosts all of them in one NavHost: backend selection, Navidrome login and app, and the
 * Audiobookshelf auth and main graphs. The collected state goes through
 * resolveDesiredRootStartGraph to get a target graph. A LaunchedEffect then passes that target
 * through resolveDisplayedRootStartGraph to set the shown start graph. The NavHost is keyed on
 * that start graph, so any change rebuilds navigation from scratch. While the state is still
 * loading, only a centered spinner is drawn.
 */
package com.tellemex.app.ui.navigation

import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.tellemex.app.core.model.BackendProvider
import com.tellemex.app.ui.screens.BackendSelectionScreen
import com.tellemex.app.ui.screens.navidrome.NavidromeAppRoute
import com.tellemex.app.ui.screens.navidrome.NavidromeLoginRoute

@Composable
fun RootNavGraph(model: RootViewModel = hiltViewModel()) {
    val state by model.uiState.collectAsStateWithLifecycle()
    // Returning early keeps the start graph from being worked out, or any NavHost from being
    // built, from state that has not finished loading.
    if (state.isLoading) {
        LoadingScreen()
        return
    }

    val desiredStartGraph = resolveDesiredRootStartGraph(
        selectedBackend = state.selectedBackend,
        hasNavidromeSession = state.hasNavidromeSession,
        hasActiveServer = state.hasActiveServer,
        hasActiveLibrary = state.hasActiveLibrary,
        hasPendingActiveLibrary = state.hasPendingActiveLibrary
    )
    // Keying remember on selectedBackend resets startGraph to the desired graph as soon as the
    // backend changes. For the same backend, the value changes only through the effect below.
    var startGraph by remember(state.selectedBackend) {
        mutableStateOf(desiredStartGraph)
    }

    // hasActiveLibrary is not a key here, but it still restarts the effect through
    // desiredStartGraph, which depends on it.
    LaunchedEffect(
        desiredStartGraph,
        state.selectedBackend,
        state.hasActiveServer,
        state.hasPendingActiveLibrary
    ) {
        startGraph = resolveDisplayedRootStartGraph(
            previousStartGraph = startGraph,
            desiredStartGraph = desiredStartGraph,
            selectedBackend = state.selectedBackend,
            hasActiveServer = state.hasActiveServer,
            hasPendingActiveLibrary = state.hasPendingActiveLibrary
        )
    }

    // The auth graph's start destination depends only on whether any server exists, separately
    // from which root graph is shown.
    val authStartDestination = resolveAuthStartDestination(state.hasAnyServer)

    // A new start graph rebuilds the nav host with a fresh controller.
    key(startGraph) {
        // Inside key, each new startGraph gets a new controller, so the old back stack is dropped,
        // not navigated away from.
        val navController = rememberNavController()
        val navBackStackEntry = navController.currentBackStackEntryAsState().value
        val currentRoute = navBackStackEntry?.destination?.route

        NavHost(
            navController = navController,
            startDestination = startGraph,
            enterTransition = { slideInHorizontally(animationSpec = tween(260)) { it } },
            exitTransition = { slideOutHorizontally(animationSpec = tween(260)) { -it } },
            popEnterTransition = { slideInHorizontally(animationSpec = tween(260)) { -it } },
            popExitTransition = { slideOutHorizontally(animationSpec = tween(260)) { it } }
        ) {
            composable("backend_selector") {
                // With a Unit key, this runs once each time the selector destination enters
                // composition, so playback stops on every visit.
                androidx.compose.runtime.LaunchedEffect(Unit) {
                    model.stopPlaybackForBackendSelection()
                }
                BackendSelectionScreen(
                    hasActiveAudiobookShelfServer = state.hasActiveServer,
                    hasNavidromeSession = state.hasNavidromeSession,
                    onSelectBackend = model::selectBackend
                )
            }
            composable("navidrome_auth") {
                NavidromeLoginRoute(
                    onBackToBackendSelector = model::clearSelectedBackend,
                    onSignedIn = {
                        navController.navigate("navidrome_graph") {
                            // Removing the login destination inclusively means back from the
                            // Navidrome app does not return to the login screen.
                            popUpTo("navidrome_auth") { inclusive = true }
                            launchSingleTop = true
                        }
                    }
                )
            }
            authNavGraph(
                navController = navController,
                startDestination = authStartDestination,
                hasAnyServer = state.hasAnyServer,
                onAuthCompleted = {
                    navController.navigate("main_graph") {
                        // Popping the whole auth_graph inclusively leaves main_graph at the bottom
                        // of the stack after sign-in.
                        popUpTo("auth_graph") { inclusive = true }
                        launchSingleTop = true
                    }
                },
                onExitAuthFlow = model::clearSelectedBackend
            )
            mainNavGraph()
            composable("navidrome_graph") {
                NavidromeAppRoute(
                    onBackToBackendSelector = model::clearSelectedBackend
                )
            }
        }
    }
}

@Composable
private fun LoadingScreen() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}

/**
 * For AUDIOBOOKSHELF with an active server, no active library and a pending one, the condition
 * holds and the result is main_graph. Without an active server, the result is auth_graph whatever
 * the library flags are. For NAVIDROME, only the session flag matters.
 */
fun resolveDesiredRootStartGraph(
    selectedBackend: BackendProvider?,
    hasNavidromeSession: Boolean,
    hasActiveServer: Boolean,
    hasActiveLibrary: Boolean,
    hasPendingActiveLibrary: Boolean
): String {
    return when (selectedBackend) {
        null -> "backend_selector"
        BackendProvider.NAVIDROME -> if (hasNavidromeSession) "navidrome_graph" else "navidrome_auth"
        BackendProvider.AUDIOBOOKSHELF -> when {
            hasActiveServer && (hasActiveLibrary || hasPendingActiveLibrary) -> "main_graph"
            else -> "auth_graph"
        }
    }
}

/**
 * A desired main_graph is always taken. Otherwise main_graph is kept only if it was already shown,
 * the backend is AUDIOBOOKSHELF, and both the active-server and pending-library flags are set.
 * Every other case takes the desired graph.
 */
fun resolveDisplayedRootStartGraph(
    previousStartGraph: String,
    desiredStartGraph: String,
    selectedBackend: BackendProvider?,
    hasActiveServer: Boolean,
    hasPendingActiveLibrary: Boolean
): String {
    return when {
        desiredStartGraph == "main_graph" -> desiredStartGraph
        // Stay on the main graph while a library switch is still pending.
        previousStartGraph == "main_graph" &&
            selectedBackend == BackendProvider.AUDIOBOOKSHELF &&
            hasActiveServer &&
            hasPendingActiveLibrary -> "main_graph"

        else -> desiredStartGraph
    }
}

/**
 * If any server is saved, the auth flow opens on the server list. Otherwise it opens on the
 * add-server form.
 */
fun resolveAuthStartDestination(hasAnyServer: Boolean): String =
    if (hasAnyServer) "auth/servers" else "auth/add_server"
