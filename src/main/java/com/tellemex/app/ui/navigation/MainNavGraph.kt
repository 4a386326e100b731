/*
 * Registers a nested navigation graph whose only destination hosts the main shell, which owns its
 * own nav controller and derives from the current route whether the root scaffold's tab
 * navigation, back button and mini player are enabled. On Android 13 and later it asks once per
 * activity for notification permission, and server connection messages appear as toasts. The
 * full-screen player slides over the scaffold as an overlay. Closing it hides the overlay first
 * and runs the caller's follow-up action only after the slide-out, through a pending-close state
 * read by a delayed effect.
 */
package com.tellemex.app.ui.navigation

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navigation
import com.tellemex.app.ui.components.MiniPlayerViewModel
import com.tellemex.app.ui.components.RootScaffold
import com.tellemex.app.ui.screens.PlayerViewModel
import com.tellemex.app.ui.screens.ServerConnectionViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

/**
 * The graph is entered through the route "main_graph" and starts at "main/shell".
 */
fun NavGraphBuilder.mainNavGraph() {
    navigation(startDestination = "main/shell", route = "main_graph") {
        composable(route = "main/shell") {
            MainShell()
        }
    }
}

@Composable
private fun MainShell() {
    val context = LocalContext.current
    val activity = context.findActivity()
    // The result callback is empty, so nothing reacts to the user's answer.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { },
    )

    // Keyed on the activity, so the check reruns only when a different activity is found. Below
    // API 33 the effect returns at once, since POST_NOTIFICATIONS is a runtime permission only
    // from that level.
    LaunchedEffect(activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return@LaunchedEffect

        val isGranted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS,
        ) == PackageManager.PERMISSION_GRANTED

        if (!isGranted && activity != null) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // This controller belongs to the shell content, and every route check below reads its back
    // stack rather than the outer graph's.
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    val view = LocalView.current
    val density = LocalDensity.current
    // Computed once per view and density, so later inset changes are not picked up. If the root
    // insets are unavailable, the inset falls back to 0 px.
    val topInset = remember(view, density) {
        with(density) {
            (ViewCompat.getRootWindowInsets(view)
                ?.getInsets(WindowInsetsCompat.Type.statusBars())
                ?.top
                ?: 0).toDp()
        }
    }
    val miniPlayerViewModel: MiniPlayerViewModel = hiltViewModel()
    val playerViewModel: PlayerViewModel = hiltViewModel()
    val serverConnectionViewModel: ServerConnectionViewModel = hiltViewModel()
    val miniPlayerUiState by miniPlayerViewModel.uiState.collectAsStateWithLifecycle()
    val playerUiState by playerViewModel.uiState.collectAsStateWithLifecycle()
    // Player visibility survives configuration changes. The pending close lambda is only
    // remembered, so it is lost on recreation.
    var isPlayerVisible by rememberSaveable { mutableStateOf(false) }
    var pendingPlayerClose by remember { mutableStateOf<(() -> Unit)?>(null) }
    val activeTab = MainTab.fromRoute(currentRoute)
    val navigateToRoot = { navController.navigateToRoot() }

    // Each message emitted by the view model becomes a short toast.
    LaunchedEffect(serverConnectionViewModel) {
        serverConnectionViewModel.messages.collectLatest { message ->
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    // Run the deferred close action once the player's exit animation has finished.
    LaunchedEffect(isPlayerVisible, pendingPlayerClose) {
        // The effect restarts whenever either key changes. It does nothing while the player is
        // shown or when no close action is waiting.
        if (isPlayerVisible || pendingPlayerClose == null) return@LaunchedEffect
        // The 240 ms matches the exit tween, so the action runs after the slide-out. If
        // clearPendingClose sets the state to null during the wait, the key change cancels this
        // run and the action is dropped.
        delay(240)
        pendingPlayerClose?.invoke()
        pendingPlayerClose = null
    }

    // For example, "main/servers" or "auth/login" gives false, as does any route while the player
    // is visible.
    val showRootScaffold = !isPlayerVisible &&
        currentRoute !in listOf(
            MainTab.Search.route,
            MainTab.Settings.route,
            "main/settings",
            "main/settings/about",
            "main/settings/advanced",
            "main/servers",
            "main/customize",
            "main/library_picker",
        ) &&
        !(currentRoute?.startsWith("auth/") == true)
    // Exactly one of onBackClick and onNavigateRoot receives navigateToRoot. The back button
    // appears only on scaffold routes other than Home.
    val showBackButton = showRootScaffold && currentRoute != MainTab.Home.route
    // The mini player is hidden only on "auth/" routes, whatever the player's visibility.
    val showMiniPlayer = !(currentRoute?.startsWith("auth/") == true)

    Box(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        // Tab taps go through selectTab, and canNavigate passes the same route-based flag that
        // enables the back button.
        RootScaffold(
            currentRoute = activeTab,
            onNavigate = { tab -> navController.selectTab(tab) },
            canNavigate = showRootScaffold,
            miniPlayerUiState = miniPlayerUiState,
            showMiniPlayer = showMiniPlayer,
            onBackClick = if (showBackButton) navigateToRoot else null,
            onMiniPlayerRewindClick = miniPlayerViewModel::onRewindClick,
            onMiniPlayerPlayPauseClick = miniPlayerViewModel::onPlayPauseClick,
            onMiniPlayerClick = {
                playerViewModel.beginPlayback()
                isPlayerVisible = true
            },
        ) { innerPadding ->
            MainShellContent(
                navController = navController,
                onNavigateRoot = if (showBackButton) null else navigateToRoot,
                playerUiState = playerUiState,
                isPlayerVisible = isPlayerVisible,
                playerViewModel = playerViewModel,
                innerPadding = innerPadding,
            )
        }

        // Drawn after the scaffold, so it covers it. It enters from one full height below over 280
        // ms and leaves the same way over 240 ms.
        AnimatedVisibility(
            visible = isPlayerVisible,
            modifier = Modifier
                .fillMaxSize(),
            enter = slideInVertically(
                animationSpec = tween(durationMillis = 280),
                initialOffsetY = { full -> full },
            ),
            exit = slideOutVertically(
                animationSpec = tween(durationMillis = 240),
                targetOffsetY = { full -> full },
            ),
        ) {
            // Closing stores the follow-up action before hiding, so the delayed effect above sees
            // both changes together.
            MainShellOverlay(
                playerViewModel = playerViewModel,
                navController = navController,
                topInset = topInset,
                onClosePlayer = { afterClose ->
                    pendingPlayerClose = afterClose
                    isPlayerVisible = false
                },
                clearPendingClose = { pendingPlayerClose = null },
            )
        }

    }
}
