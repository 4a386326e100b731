/*
 * Registers seven browse destinations on a NavGraphBuilder, all sharing one NavHostController.
 * Each screen gets callbacks that push a detail route, pop the back stack or open the drawer.
 * Bookmarks alone hand selection back to the caller instead of navigating.
 */
package com.tellemex.app.ui.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.tellemex.app.ui.screens.AuthorsBrowseScreen
import com.tellemex.app.ui.screens.BookmarksBrowseScreen
import com.tellemex.app.ui.screens.CollectionsBrowseScreen
import com.tellemex.app.ui.screens.GenresBrowseScreen
import com.tellemex.app.ui.screens.NarratorsBrowseScreen
import com.tellemex.app.ui.screens.PlaylistsBrowseScreen
import com.tellemex.app.ui.screens.SeriesBrowseScreen

// Browse-screen entries for the main tabs (authors, narrators, series, collections, genres,
// bookmarks and playlists), each wiring its navigation callbacks to the nav controller.
private fun NavGraphBuilder.mainNavGraph(
    controller: NavHostController,
    onOpenDrawer: () -> Unit,
    onBookClick: (String, Double?) -> Unit
) {
    // Opening an author uses launchSingleTop, so if that author's detail is already on top, the
    // entry is reused rather than stacked again.
    composable(MainRoutes.Authors) {
        // Every onBack here calls popBackStack, which returns false and leaves the stack unchanged
        // when nothing can be popped.
        AuthorsBrowseScreen(
            onOpenAuthor = { name -> controller.navigate(DetailRoute.author(name)) { launchSingleTop = true } },
            onBack = { controller.popBackStack() },
            onOpenDrawer = onOpenDrawer
        )
    }
    composable(MainRoutes.Narrators) {
        NarratorsBrowseScreen(
            onOpenNarrator = { name -> controller.navigate(DetailRoute.narrator(name)) { launchSingleTop = true } },
            onBack = { controller.popBackStack() },
            onOpenDrawer = onOpenDrawer
        )
    }
    // Unlike the other detail pushes, series navigation sets no launchSingleTop, so each open
    // pushes a new entry; its route takes both name and id.
    composable(MainRoutes.Series) {
        SeriesBrowseScreen(
            onOpenSeries = { name, id -> controller.navigate(DetailRoute.series(name, id)) },
            onBack = { controller.popBackStack() },
            onOpenDrawer = onOpenDrawer
        )
    }
    // The collection route is built from the clicked item's id and name, in that order.
    composable(MainRoutes.Collections) {
        CollectionsBrowseScreen(
            onOpenCollection = { collection ->
                controller.navigate(DetailRoute.collection(collection.id, collection.name)) { launchSingleTop = true }
            },
            onBack = { controller.popBackStack() },
            onOpenDrawer = onOpenDrawer
        )
    }
    composable(MainRoutes.Genres) {
        GenresBrowseScreen(
            onBack = { controller.popBackStack() },
            onOpenGenre = { name ->
                controller.navigate(DetailRoute.genre(name)) { launchSingleTop = true }
            },
            onOpenDrawer = onOpenDrawer
        )
    }
    // Bookmarks do not use the controller for opening: the book id and nullable position pass
    // straight through to onBookClick.
    composable(MainRoutes.Bookmarks) {
        BookmarksBrowseScreen(
            onBack = { controller.popBackStack() },
            onOpenDrawer = onOpenDrawer,
            onOpenBook = { bookId, position -> onBookClick(bookId, position) }
        )
    }
    // Playlists follow the collection pattern, taking id then name from the clicked object, with
    // single-top reuse.
    composable(MainRoutes.Playlists) {
        PlaylistsBrowseScreen(
            onOpenPlaylist = { playlist ->
                controller.navigate(DetailRoute.playlist(playlist.id, playlist.name)) { launchSingleTop = true }
            },
            onBack = { controller.popBackStack() },
            onOpenDrawer = onOpenDrawer
        )
    }
}
