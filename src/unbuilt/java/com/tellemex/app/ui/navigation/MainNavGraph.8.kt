/*
 * Builds the main tabs' navigation graph: a NavHost starting at the home destination that
 * registers the downloads, book, author and series detail screens. Screens never receive the
 * controller; they get lambdas that push routes built by DetailRoute helpers or pop the back
 * stack, so all detail-to-detail movement runs through the one shared controller. Playback and
 * opening the player are handed back to the caller's callbacks.
 */
package com.tellemex.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.tellemex.app.core.model.NamedEntitySummary
import com.tellemex.app.ui.screens.AuthorDetailScreen
import com.tellemex.app.ui.screens.BookDetailScreen
import com.tellemex.app.ui.screens.DownloadsScreen
import com.tellemex.app.ui.screens.SeriesDetailScreen

/**
 * The controller passed in is the one every screen lambda navigates and pops with, so back presses
 * walk the same stack the detail routes were pushed onto.
 */
@Composable
fun MainTabsNavHost(
    controller: NavHostController,
    onPlayBook: (bookId: String, startPositionMs: Long?) -> Unit,
    onOpenPlayer: () -> Unit
) {
    fun navigateToPlaylist(playlist: NamedEntitySummary) {
        controller.navigate(DetailRoute.playlist(playlist.id, playlist.name)) { launchSingleTop = true }
    }

    NavHost(
        navController = controller,
        startDestination = AppDestination.Home.route,
    ) {
        // Downloads declares no route arguments; opening a book pushes the book route with
        // launchSingleTop, so a book destination already on top of the stack is reused instead of
        // stacked twice.
        composable(route = DetailRoute.Downloads, arguments = emptyList()) {
            DownloadsScreen(
                onOpenBook = { bookId ->
                    controller.navigate(DetailRoute.book(bookId)) { launchSingleTop = true }
                },
                onBack = controller::popBackStack,
                onOpenPlayer = onOpenPlayer,
            )
        }
        composable(
            route = DetailRoute.Book,
            arguments = listOf(navArgument(DetailRoute.BookIdArg) { type = NavType.StringType }),
        ) {
            // Playing from the book detail passes a null start position, leaving the starting
            // point to the caller's onPlayBook.
            BookDetailScreen(
                onBack = controller::popBackStack,
                onPlayBook = { bookId -> onPlayBook(bookId, null) },
                onOpenAuthor = { authorName -> controller.navigate(DetailRoute.author(authorName)) { launchSingleTop = true } },
                onOpenPlayer = onOpenPlayer,
            )
        }
        composable(
            route = DetailRoute.Author,
            arguments = listOf(navArgument(DetailRoute.AuthorNameArg) { type = NavType.StringType }),
        ) {
            AuthorDetailScreen(
                onBack = controller::popBackStack,
                onOpenBook = { bookId -> controller.navigate(DetailRoute.book(bookId)) { launchSingleTop = true } },
                onOpenSeries = { seriesName -> controller.navigate(DetailRoute.series(seriesName)) { launchSingleTop = true } },
                onOpenPlayer = onOpenPlayer,
            )
        }
        // The subseries name is nullable with a null default, so this one destination matches
        // routes with or without it while the series name stays required.
        composable(
            route = DetailRoute.Series,
            arguments = listOf(
                navArgument(DetailRoute.SeriesNameArg) { type = NavType.StringType },
                navArgument(DetailRoute.SubseriesNameArg) {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) {
            SeriesDetailScreen(
                onBack = controller::popBackStack,
                onOpenBook = { bookId -> controller.navigate(DetailRoute.book(bookId)) { launchSingleTop = true } },
                onOpenSubseries = { seriesName, subseriesName -> controller.navigate(DetailRoute.subseries(seriesName, subseriesName)) },
                onOpenPlayer = onOpenPlayer,
            )
        }
    }
}
