/*
 * Hosts the signed-in shell: a NavHost whose start destination is the Home tab. It holds the tab
 * pages, settings, server management, the in-shell sign-in chain, browse-all lists and detail
 * pages, plus the full-screen player overlay drawn above them. Every route string either comes
 * from DetailRoute or AuthRoute or is written here, and it must match a registered pattern
 * exactly. Tabs keep separate saved back stacks through selectTab, and an Activity-scoped
 * RootViewModel opens the library picker whenever a library choice is pending.
 */
package com.tellemex.app.ui.navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.tellemex.app.playback.controller.PlaybackUiState
import com.tellemex.app.ui.screens.AboutScreen
import com.tellemex.app.ui.screens.AdvancedScreen
import com.tellemex.app.ui.screens.AuthorDetailScreen
import com.tellemex.app.ui.screens.AuthorsBrowseScreen
import com.tellemex.app.ui.screens.BookDetailScreen
import com.tellemex.app.ui.screens.BookmarksBrowseScreen
import com.tellemex.app.ui.screens.CollectionsBrowseScreen
import com.tellemex.app.ui.screens.CustomizeScreen
import com.tellemex.app.ui.screens.GenresBrowseScreen
import com.tellemex.app.ui.screens.NarratorsBrowseScreen
import com.tellemex.app.ui.screens.PlayerScreen
import com.tellemex.app.ui.screens.PlayerViewModel
import com.tellemex.app.ui.screens.PlaylistsBrowseScreen
import com.tellemex.app.ui.screens.SeriesBrowseScreen
import com.tellemex.app.ui.screens.ServersManagementScreen
import com.tellemex.app.ui.screens.SettingsScreen
import com.tellemex.app.ui.screens.auth.AddServerRoute
import com.tellemex.app.ui.screens.auth.LibraryPickerRoute
import com.tellemex.app.ui.screens.auth.LoginRoute

/** Back to Home: pops to it when it is on the back stack, else opens it as the Home tab. */
internal fun NavHostController.navigateToRoot() {
    // popBackStack returns false when Home is not on the stack. With Home > book > author it pops
    // back to Home; otherwise Home is opened through selectTab.
    if (!popBackStack(MainTab.Home.route, inclusive = false)) selectTab(MainTab.Home)
}

/** Opens [tab] with one back stack per tab: leaving a tab saves its stack, reselecting restores it. */
internal fun NavHostController.selectTab(tab: MainTab) {
    navigate(tab.route) {
        // The start destination is Home here, and popping to it with saveState keeps the stack
        // being left. For example, Browse > book left for Search is saved, and selecting Browse
        // again restores Browse > book on top of Home.
        popUpTo(graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

/** The Activity behind this context, following the ContextWrapper chain; null when there is none. */
internal fun Context.findActivity(): Activity? =
    when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }

/**
 * The main shell's pages. [onNavigateRoot] is set where the scaffold shows no back-to-Home button,
 * so the hidden-scaffold pages offer their own.
 */
@Composable
internal fun MainShellContent(
    navController: NavHostController,
    onNavigateRoot: (() -> Unit)?,
    playerUiState: PlaybackUiState,
    isPlayerVisible: Boolean,
    playerViewModel: PlayerViewModel,
    innerPadding: PaddingValues,
) {
    // Remembered per controller so screens get the same lambda across recompositions; the Boolean
    // from popBackStack is dropped.
    val back: () -> Unit = remember(navController) { { navController.popBackStack() } }
    val open: (String) -> Unit = remember(navController) { { route -> navController.navigateToRoute(route) } }
    val openSettings = remember(open) { { open("main/settings") } }
    // Opening the player with nothing loaded plays the last book; the overlay opens from the mini player.
    val onOpenPlayer = remember(playerViewModel) { { playerViewModel.beginPlayback() } }
    // A null start position is passed here, unlike bookmark opens, which send a position in
    // milliseconds.
    val onPlayBook = remember(playerViewModel) { { bookId: String -> playerViewModel.openPlayer(bookId, null) } }
    // A sign-in to a server with several libraries leaves the choice pending: the picker opens over Home.
    val activity = LocalContext.current.findActivity() as ComponentActivity
    // The view model is scoped to the Activity, not to this back-stack entry, so this is the same
    // instance any other Activity-scoped caller sees. The cast above requires the context chain to
    // reach a ComponentActivity; otherwise it throws.
    val hasPendingLibrary = hiltViewModel<RootViewModel>(activity).uiState.collectAsStateWithLifecycle().value.hasPendingActiveLibrary
    // Keyed on the flag, so it runs at first composition and on every change, opening the picker
    // only when the flag is true. Single-top prevents a second copy when the picker is already on
    // top.
    LaunchedEffect(hasPendingLibrary) { if (hasPendingLibrary) open("main/library_picker") }
    // Shared by the Settings tab route and the main/settings page, so both render the same screen.
    val settings: @Composable () -> Unit = {
        SettingsScreen(
            onManageServersClick = { open("main/servers") },
            onAdvancedClick = { open("main/settings/advanced") },
            onAboutClick = { open("main/settings/about") },
            onBackClick = back,
            onMenuClick = onNavigateRoot,
        )
    }

    // Forward navigation slides the new page in from the right edge over 260 ms while the old page
    // leaves to the left; pops reverse both directions. The offset lambdas receive the full width,
    // so { it } starts one screen to the right.
    NavHost(
        navController = navController,
        startDestination = MainTab.Home.route,
        modifier = Modifier.padding(innerPadding),
        enterTransition = { slideInHorizontally(animationSpec = tween(260)) { it } },
        exitTransition = { slideOutHorizontally(animationSpec = tween(260)) { -it } },
        popEnterTransition = { slideInHorizontally(animationSpec = tween(260)) { -it } },
        popExitTransition = { slideOutHorizontally(animationSpec = tween(260)) { it } },
    ) {
        // fromRoute falls back to Home for any route that is not a tab. Search values are dropped
        // here, because onSearch only switches to the Search tab.
        composable(MainTab.Home.route) { entry ->
            homeEntry(
                controller = navController,
                onRouteSelected = { route -> navController.selectTab(MainTab.fromRoute(route)) },
                onSearch = { _, _ -> navController.selectTab(MainTab.Search) },
                entry = entry,
            )
        }
        composable(MainTab.Browse.route) { entry -> browseEntry(navController, onNavigateRoot, entry) }
        composable(MainTab.Search.route) { entry -> searchEntry(navController, entry) }
        composable(MainTab.Downloads.route) { entry -> downloadsEntry(navController, onNavigateRoot, entry) }
        // The tab route is main/settings_tab, distinct from main/settings, so the two destinations
        // keep separate entries while showing the same page.
        composable(MainTab.Settings.route) { settings() }
        composable("main/settings") { settings() }
        composable("main/settings/about") { AboutScreen(onBackClick = back, onMenuClick = onNavigateRoot) }
        composable("main/settings/advanced") { AdvancedScreen(onBackClick = back, onMenuClick = onNavigateRoot) }
        composable("main/servers") {
            ServersManagementScreen(
                onBackClick = back,
                onAddServerClick = { open("auth/add_server") },
                onMenuClick = onNavigateRoot,
            )
        }
        // Library picker and add-server -> login chain inside the main shell.
        composable("main/library_picker") {
            // Continue returns to Home by popping to it, or opening it when it is missing; exit
            // only pops the picker.
            LibraryPickerRoute(onContinue = navController::navigateToRoot, onExitFlow = back, onOpenSettings = openSettings)
        }
        composable("auth/add_server") {
            AddServerRoute(onContinue = { serverName, baseUrl -> open(AuthRoute.loginRoute(serverName, baseUrl)) }, onBack = back)
        }
        // This pattern must stay identical to the shape of AuthRoute.loginRoute and to the popUpTo
        // route below. Both arguments are non-null strings with no default, so a route missing
        // either one does not match.
        composable(
            "auth/login?serverName={serverName}&baseUrl={baseUrl}",
            arguments = listOf(
                navArgument("serverName") { type = NavType.StringType },
                navArgument("baseUrl") { type = NavType.StringType },
            ),
        ) {
            // After sign-in the flow moves to the auth library picker, which is a separate
            // destination from main/library_picker.
            LoginRoute(onExitFlow = back, onAuthCompleted = { open(AuthRoute.LibraryPicker) })
        }
        composable(AuthRoute.LibraryPicker) {
            LibraryPickerRoute(
                // Back from Home cannot return to the login or library picker pages.
                onContinue = {
                    navController.navigate(MainTab.Home.route) {
                        // inclusive removes the login entry and everything above it, including the
                        // picker, while entries below login stay. Example: Home > servers >
                        // auth/add_server > login > picker becomes Home > servers >
                        // auth/add_server > Home.
                        popUpTo("auth/login?serverName={serverName}&baseUrl={baseUrl}") { inclusive = true }
                    }
                },
                onExitFlow = back,
                onOpenSettings = openSettings,
            )
        }
        composable("main/customize") {
            // Closing the screen and saving a change both simply pop back to the previous page.
            CustomizeScreen(onClose = back, onChanged = back, onAddServer = { open("auth/add_server") })
        }

        // Browse-all pages.
        composable("main/browse/books") { entry -> browseEntry(navController, onNavigateRoot, entry) }
        composable("main/browse/authors") {
            // Author opens go through the single-top helper, so DetailRoute encodes the name.
            AuthorsBrowseScreen(onOpenAuthor = navController::navigateToAuthor, onBack = back, onOpenDrawer = onNavigateRoot)
        }
        composable("main/browse/narrators") {
            NarratorsBrowseScreen(onOpenNarrator = navController::navigateToNarrator, onBack = back, onOpenDrawer = onNavigateRoot)
        }
        composable("main/browse/series") {
            // Series from this list carry their id, so the seriesId query is set, unlike the
            // name-only navigateToSeries.
            SeriesBrowseScreen(
                onOpenSeries = { name, id -> open(DetailRoute.series(name, id)) },
                onBack = back,
                onOpenDrawer = onNavigateRoot,
            )
        }
        composable("main/browse/collections") {
            // A collection with a null name gets no query part, and its page reads the name as
            // null.
            CollectionsBrowseScreen(
                onOpenCollection = { collection -> open(DetailRoute.collection(collection.id, collection.name)) },
                onBack = back,
                onOpenDrawer = onNavigateRoot,
            )
        }
        composable("main/browse/genres") {
            GenresBrowseScreen(onBack = back, onOpenGenre = { name -> open(DetailRoute.genre(name)) }, onOpenDrawer = onNavigateRoot)
        }
        composable("main/browse/bookmarks") {
            // A null position stays null, and 90 seconds becomes 90000; the player opens directly,
            // with no navigation.
            BookmarksBrowseScreen(
                onBack = back,
                onOpenDrawer = onNavigateRoot,
                // Bookmarks are in seconds; the player takes milliseconds.
                onOpenBook = { bookId, seconds -> playerViewModel.openPlayer(bookId, seconds?.times(1000)) },
            )
        }
        composable("main/browse/playlists") {
            PlaylistsBrowseScreen(
                onOpenPlaylist = { playlist -> open(DetailRoute.playlist(playlist.id, playlist.name)) },
                onBack = back,
                onOpenDrawer = onNavigateRoot,
            )
        }
        composable("main/browse/downloaded") { entry -> downloadsEntry(navController, onNavigateRoot, entry) }

        // Detail pages; names and ids arrive decoded.
        composable(DetailRoute.Book, arguments = listOf(navArgument(DetailRoute.BookIdArg) { type = NavType.StringType })) {
            // Book ids arrive decoded. Playing opens the player with no start position, while
            // onOpenPlayer calls beginPlayback.
            BookDetailScreen(
                onBack = back,
                onPlayBook = onPlayBook,
                onOpenAuthor = navController::navigateToAuthor,
                onOpenPlayer = onOpenPlayer,
            )
        }
        composable(DetailRoute.Author, arguments = listOf(navArgument(DetailRoute.AuthorNameArg) { type = NavType.StringType })) {
            // Series opened from an author page go by name only, so their page gets a null
            // seriesId.
            AuthorDetailScreen(
                onBack = back,
                onOpenBook = navController::navigateToBook,
                onOpenSeries = navController::navigateToSeries,
                onOpenPlayer = onOpenPlayer,
            )
        }
        // A missing seriesId, collectionName or playlistName arrives as null.
        composable(DetailRoute.Series, arguments = seriesArguments) { entry -> seriesDetailEntry(navController, onOpenPlayer, entry) }
        // This subseries pattern is written out here rather than taken from DetailRoute, so it
        // must stay in step with DetailRoute.subseries. It shares the series argument list.
        composable("main/subseries/{seriesName}?seriesId={seriesId}", arguments = seriesArguments) { entry ->
            seriesDetailEntry(navController, onOpenPlayer, entry)
        }
        composable("main/narrator/{narratorName}", arguments = listOf(navArgument("narratorName") { type = NavType.StringType })) { entry ->
            narratorDetailEntry(navController, onOpenPlayer, entry)
        }
        composable("main/genre/{genreName}", arguments = listOf(navArgument("genreName") { type = NavType.StringType })) { entry ->
            genreDetailEntry(navController, onOpenPlayer, entry)
        }
        composable(
            "main/collection/{collectionId}?collectionName={collectionName}",
            arguments = listOf(navArgument("collectionId") { type = NavType.StringType }, optionalArgument("collectionName")),
        ) { entry -> collectionDetailEntry(navController, onOpenPlayer, entry) }
        composable(
            "main/playlist/{playlistId}?playlistName={playlistName}",
            arguments = listOf(navArgument("playlistId") { type = NavType.StringType }, optionalArgument("playlistName")),
        ) { entry -> playlistDetailEntry(navController, onOpenPlayer, entry) }
    }
}

/**
 * Nullable with a null default, so a route without this query parameter yields null, unlike the
 * empty-string default of optionalStringArgument.
 */
private fun optionalArgument(name: String) = navArgument(name) {
    type = NavType.StringType
    nullable = true
    defaultValue = null
}

/**
 * Built once at file level and reused by the series and subseries destinations: a required
 * seriesName plus an optional seriesId.
 */
private val seriesArguments = listOf(navArgument(DetailRoute.SeriesNameArg) { type = NavType.StringType }, optionalArgument("seriesId"))

/**
 * The full player over the shell. Closing it hands [onClosePlayer] what to do once it has slid away:
 * nothing, or opening the book picked in the player.
 */
@Composable
internal fun MainShellOverlay(
    playerViewModel: PlayerViewModel,
    navController: NavHostController,
    topInset: Dp,
    onClosePlayer: ((() -> Unit)?) -> Unit,
    clearPendingClose: () -> Unit,
) {
    // An action queued by an earlier close must not run after this opening.
    LaunchedEffect(Unit) { clearPendingClose() }
    // While the player shows, system back closes it and does not pop the shell's pages.
    BackHandler { onClosePlayer(null) }
    // The surface fills the whole screen, so the shell below is fully covered while the player
    // shows.
    Surface(modifier = Modifier.fillMaxSize()) {
        // Only the top inset is padded here; the bottom is handled by passing the navigation-bar
        // height as bottomClearance.
        Box(modifier = Modifier.padding(top = topInset)) {
            // Opening a book from the player closes it and queues navigateToBook, so the
            // single-top book route is pushed on the shell's controller rather than inside the
            // overlay.
            PlayerScreen(
                onClose = { onClosePlayer(null) },
                viewModel = playerViewModel,
                onOpenBook = { bookId -> onClosePlayer { navController.navigateToBook(bookId) } },
                bottomClearance = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding(),
                reportPositionFeedback = true,
            )
        }
    }
}
