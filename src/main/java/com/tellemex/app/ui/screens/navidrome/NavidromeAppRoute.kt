/*
 * Builds the signed-in Navidrome shell: a NavHost of tab and detail destinations, a bottom bar of
 * tabs with the mini player above it, and a full player sheet laid over both. Screens never touch
 * the controller; they get lambdas that turn an id into a route and navigate to it. Tabs switch
 * through navigateToTab, which saves and restores each tab's stack, while Home goes back through
 * navigateHome. Whether the player is open is local saveable state, not a destination, so it sits
 * outside the back stack.
 */
package com.tellemex.app.ui.screens.navidrome

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DownloadForOffline
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.LibraryMusic
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

/** Routes inside the Navidrome app; detail routes carry the id the detail view models read. */
internal object NavidromeRoute {
    /**
     * Plain list routes opened on top of the current tab through openRoute; none is a tab route,
     * so no tab is highlighted while one of them is on top.
     */
    const val ALBUMS = "navidrome/albums"
    const val ARTISTS = "navidrome/artists"
    const val SONGS = "navidrome/songs"
    const val FAVORITES = "navidrome/favorites"
    const val PLAYLISTS = "navidrome/playlists"
    const val RADIOS = "navidrome/radios"
    const val MUSIC_RADIO = "navidrome/music_radio"
    const val EQUALIZER = "navidrome/equalizer"
    const val CUSTOMIZE = "navidrome/customize"
    /**
     * The brace names must match the keys the detail view models read from SavedStateHandle, such
     * as "albumId" and "artistId"; renaming one leaves that view model with an empty id.
     */
    const val ALBUM_DETAIL = "navidrome/album/{albumId}"
    const val ARTIST_DETAIL = "navidrome/artist/{artistId}"
    const val PLAYLIST_DETAIL = "navidrome/playlist/{playlistId}"

    /**
     * Encoding keeps an id with a slash or space inside one path segment, so "a/b" becomes
     * navidrome/album/a%2Fb and still matches the detail route.
     */
    fun album(albumId: String) = "navidrome/album/${Uri.encode(albumId)}"

    fun artist(artistId: String) = "navidrome/artist/${Uri.encode(artistId)}"

    fun playlist(playlistId: String) = "navidrome/playlist/${Uri.encode(playlistId)}"
}

/** The bottom tabs of the Navidrome app. */
internal enum class NavidromeTab(val route: String, val label: String, val icon: ImageVector) {
    /**
     * These route strings are the ones the NavHost registers the tab destinations under, and the
     * bar compares them with the current route.
     */
    Home("navidrome/home", "Home", Icons.Outlined.Home),
    Browse("navidrome/browse", "Browse", Icons.Outlined.LibraryMusic),
    Search("navidrome/search", "Search", Icons.Outlined.Search),
    Downloads("navidrome/downloads", "Downloads", Icons.Outlined.DownloadForOffline),
    Settings("navidrome/settings", "Settings", Icons.Outlined.Settings),
}

/** Back to Home: pops to it when it is on the back stack, else opens it as the Home tab. */
internal fun NavHostController.navigateHome() {
    // popBackStack returns false when Home is not on the stack; inclusive = false pops what is
    // above Home and keeps Home itself.
    if (!popBackStack(NavidromeTab.Home.route, inclusive = false)) {
        navigateToTab(NavidromeTab.Home)
    }
}

// One back stack per tab: leaving a tab saves its stack, coming back restores it.
private fun NavHostController.navigateToTab(tab: NavidromeTab) {
    navigate(tab.route) {
        // Popping to the start destination with saveState stores the tab being left. restoreState
        // brings back a tab's saved stack, and launchSingleTop stops a reselected tab from being
        // pushed twice.
        popUpTo(graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

/**
 * The Navidrome app after sign-in: its own navigation with the bottom tabs, the mini player above
 * them, and the full player over everything while it is open.
 */
@Composable
fun NavidromeAppRoute(onBackToBackendSelector: () -> Unit) {
    val navController = rememberNavController()
    // This is the route pattern, such as navidrome/album/{albumId}, not the filled-in path.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    // Saveable, so an open player stays open after a configuration change.
    var playerOpen by rememberSaveable { mutableStateOf(false) }
    val navigateHome = remember(navController) { NavidromeNavigateHomeAction(navController) }
    // The lambdas are remembered against the controller so the screens get the same instances
    // across recompositions.
    val openRoute: (String) -> Unit = remember(navController) { { route -> navController.navigate(route) { launchSingleTop = true } } }
    val openAlbum: (String) -> Unit = remember(openRoute) { { id -> openRoute(NavidromeRoute.album(id)) } }
    val openArtist: (String) -> Unit = remember(openRoute) { { id -> openRoute(NavidromeRoute.artist(id)) } }
    val openPlaylist: (String) -> Unit = remember(openRoute) { { id -> openRoute(NavidromeRoute.playlist(id)) } }
    // Only flips local state; the sheet is drawn below in the same Box.
    val openPlayer: () -> Unit = remember { { playerOpen = true } }
    val back: () -> Unit = remember(navController) { { navController.popBackStack() } }

    Box(modifier = Modifier.fillMaxSize()) {
        Scaffold(
            bottomBar = {
                Column {
                    // Placed in bottomBar together with the tabs, so the Scaffold's inner padding
                    // leaves room for both.
                    NavidromeMiniPlayer(onOpenPlayer = openPlayer)
                    NavigationBar {
                        // A tab shows selected only when the current route equals its route
                        // exactly. Home is handled apart from the others: its click pops back to
                        // the existing Home instead of switching stacks.
                        NavidromeTab.entries.forEach { tab ->
                            NavigationBarItem(
                                selected = currentRoute == tab.route,
                                onClick = { if (tab == NavidromeTab.Home) navigateHome() else navController.navigateToTab(tab) },
                                icon = { Icon(tab.icon, contentDescription = null) },
                                label = { Text(tab.label) },
                            )
                        }
                    }
                }
            },
        ) { innerPadding ->
            NavHost(
                navController = navController,
                startDestination = NavidromeTab.Home.route,
                modifier = Modifier.padding(innerPadding),
            ) {
                composable(NavidromeTab.Home.route) {
                    NavidromeHomeScreen(openAlbum, openArtist, openPlaylist, openRoute, openPlayer)
                }
                composable(NavidromeTab.Browse.route) {
                    NavidromeBrowseScreen(openRoute, openAlbum, openArtist, openPlaylist)
                }
                composable(NavidromeTab.Search.route) { NavidromeSearchScreen(openAlbum, openArtist, openPlayer) }
                composable(NavidromeTab.Downloads.route) { NavidromeDownloadedScreen(openAlbum, openArtist, openPlayer) }
                // Only Settings receives the callback that leaves the Navidrome app.
                composable(NavidromeTab.Settings.route) { NavidromeSettingsScreen(onBackToBackendSelector, openRoute) }
                composable(NavidromeRoute.ALBUMS) { NavidromeAlbumsScreen(openAlbum, openArtist, back) }
                composable(NavidromeRoute.ARTISTS) { NavidromeArtistsScreen(openArtist, back) }
                composable(NavidromeRoute.SONGS) { NavidromeSongsScreen(openAlbum, openArtist, back) }
                composable(NavidromeRoute.FAVORITES) { NavidromeFavoriteSongsScreen(openAlbum, openArtist, back) }
                composable(NavidromeRoute.PLAYLISTS) { NavidromePlaylistsScreen(openPlaylist, back) }
                composable(NavidromeRoute.RADIOS) { NavidromeRadiosScreen(back) }
                composable(NavidromeRoute.MUSIC_RADIO) { NavidromeMusicRadioScreen(back) }
                composable(NavidromeRoute.EQUALIZER) { NavidromeEqualizerScreen(back) }
                composable(NavidromeRoute.CUSTOMIZE) { NavidromeCustomizeScreen(back) }
                // Detail destinations pass no id to their screens; the view models read it from
                // their SavedStateHandle.
                composable(NavidromeRoute.ALBUM_DETAIL) { NavidromeAlbumDetailScreen(openArtist, back) }
                composable(NavidromeRoute.ARTIST_DETAIL) { NavidromeArtistDetailScreen(openAlbum, back) }
                composable(NavidromeRoute.PLAYLIST_DETAIL) { NavidromePlaylistDetailScreen(openAlbum, openArtist, back) }
            }
        }
        // Drawn after the Scaffold inside the Box, so it covers both the content and the bottom
        // bar.
        if (playerOpen) {
            // Each link closes the sheet before navigating, so the new destination is not left
            // hidden under it.
            NavidromeExpandedPlayerSheet(
                onDismiss = { playerOpen = false },
                onOpenAlbum = { id -> playerOpen = false; openAlbum(id) },
                onOpenArtist = { id -> playerOpen = false; openArtist(id) },
                onOpenEqualizer = { playerOpen = false; openRoute(NavidromeRoute.EQUALIZER) },
            )
        }
    }
}
