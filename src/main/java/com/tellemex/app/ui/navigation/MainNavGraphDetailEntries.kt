/*
 * Composable destinations for the series, subseries, narrator, genre, collection and playlist
 * pages, each connecting its screen's callbacks to the shared NavHostController. Every screen pops
 * the back stack on back, pushes book routes built by DetailRoute with launchSingleTop, and passes
 * onOpenPlayer on unchanged from the shell. The screens themselves receive only callbacks. The two
 * argument helpers at the end set up string route arguments, one required and one with an
 * empty-string default.
 */
package com.tellemex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.tellemex.app.ui.screens.CollectionDetailScreen
import com.tellemex.app.ui.screens.GenreDetailScreen
import com.tellemex.app.ui.screens.NarratorDetailScreen
import com.tellemex.app.ui.screens.PlaylistDetailScreen
import com.tellemex.app.ui.screens.SeriesDetailScreen

// Detail-screen destinations: each pops back on "back" and opens books as a single-top entry.

@Composable
internal fun AnimatedContentScope.seriesDetailEntry(
    navController: NavHostController,
    onOpenPlayer: () -> Unit,
    entry: NavBackStackEntry
) {
    // Book opens are single-top, so a second tap while that book is already on top does not push a
    // duplicate entry. Subseries navigation has no such flag and adds a new entry on every call.
    SeriesDetailScreen(
        onBack = navController::popBackStack,
        onOpenBook = { bookId ->
            navController.navigate(DetailRoute.book(bookId)) { launchSingleTop = true }
        },
        onOpenSubseries = { seriesName, subseriesName ->
            navController.navigate(DetailRoute.subseries(seriesName, subseriesName))
        },
        onOpenPlayer = onOpenPlayer
    )
}

/**
 * Narrator pages get the same single-top book navigation; the shell registers this destination
 * under main/narrator/{narratorName} with a required argument.
 */
@Composable
internal fun AnimatedContentScope.narratorDetailEntry(
    navController: NavHostController,
    onOpenPlayer: () -> Unit,
    entry: NavBackStackEntry
) {
    // The same back and book-opening behaviour as the series screen, without subseries navigation.
    NarratorDetailScreen(
        onBack = navController::popBackStack,
        onOpenBook = { bookId ->
            navController.navigate(DetailRoute.book(bookId)) { launchSingleTop = true }
        },
        onOpenPlayer = onOpenPlayer
    )
}

/**
 * Genre pages, registered by the shell under main/genre/{genreName}, use the same pop-on-back and
 * single-top book callbacks.
 */
@Composable
internal fun AnimatedContentScope.genreDetailEntry(
    navController: NavHostController,
    onOpenPlayer: () -> Unit,
    entry: NavBackStackEntry
) {
    // onBack is a reference to popBackStack, and its Boolean result is dropped, so a back press
    // with nothing to pop does nothing further here.
    GenreDetailScreen(
        onBack = navController::popBackStack,
        onOpenBook = { bookId ->
            navController.navigate(DetailRoute.book(bookId)) { launchSingleTop = true }
        },
        onOpenPlayer = onOpenPlayer
    )
}

/**
 * Collection pages. In the shell the collectionName query is optional and arrives as null when the
 * route carries no name.
 */
@Composable
internal fun AnimatedContentScope.collectionDetailEntry(
    navController: NavHostController,
    onOpenPlayer: () -> Unit,
    entry: NavBackStackEntry
) {
    CollectionDetailScreen(
        onBack = navController::popBackStack,
        onOpenBook = { bookId ->
            navController.navigate(DetailRoute.book(bookId)) { launchSingleTop = true }
        },
        onOpenPlayer = onOpenPlayer
    )
}

/**
 * Registered for main/playlist/{playlistId}, where playlistName is optional like the collection
 * name.
 */
@Composable
internal fun AnimatedContentScope.playlistDetailEntry(
    navController: NavHostController,
    onOpenPlayer: () -> Unit,
    entry: NavBackStackEntry
) {
    // Playlist books open single-top, as on the other detail screens.
    PlaylistDetailScreen(
        onBack = navController::popBackStack,
        onOpenBook = { bookId ->
            navController.navigate(DetailRoute.book(bookId)) { launchSingleTop = true }
        },
        onOpenPlayer = onOpenPlayer
    )
}

/**
 * With no default value and no nullability, a route that leaves this argument out does not match
 * the destination.
 */
private fun NavArgumentBuilder.requiredStringArgument() {
    type = NavType.StringType
}

// Optional route argument that falls back to an empty string when absent.
private fun NavArgumentBuilder.optionalStringArgument() {
    type = NavType.StringType
    // Nullable means a caller may still pass an explicit null, so readers of this argument must
    // handle null as well as the empty default.
    nullable = true
    // The empty-string default applies only when the argument is missing from the route.
    defaultValue = ""
}
