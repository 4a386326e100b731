/*
 * Wraps the four main tabs' screens as NavHost destinations and supplies the navigation extensions
 * that they and the shell share. Each click callback is remembered against the controller, so the
 * same lambda survives recomposition. Every helper navigates single-top with a route from
 * DetailRoute, so repeated taps on an item already on top do not stack extra entries.
 */
package com.tellemex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.tellemex.app.ui.screens.BrowseScreen
import com.tellemex.app.ui.screens.DownloadsScreen
import com.tellemex.app.ui.screens.HomeScreen
import com.tellemex.app.ui.screens.SearchScreen

// Composable destinations of the main tabs (home, browse, search and downloads), the helpers that
// navigate from them to book, series, author and narrator details, and the search submit helper.

internal fun NavHostController.navigateToRoute(route: String) {
    // launchSingleTop keeps a repeated tap on the same route from stacking a second copy of a
    // destination that is already on top of the back stack.
    navigate(route) { launchSingleTop = true }
}

internal fun NavHostController.navigateToBook(bookId: String) {
    // Route text comes from DetailRoute; with launchSingleTop, opening the book already shown on
    // top reuses that entry instead of pushing a duplicate.
    navigate(DetailRoute.book(bookId)) { launchSingleTop = true }
}

/**
 * Only the name is sent, so the seriesId query is absent and the series page receives seriesId as
 * null.
 */
internal fun NavHostController.navigateToSeries(seriesName: String) {
    navigate(DetailRoute.series(seriesName)) { launchSingleTop = true }
}

internal fun NavHostController.navigateToAuthor(authorName: String) {
    navigate(DetailRoute.author(authorName)) { launchSingleTop = true }
}

internal fun NavHostController.navigateToNarrator(narratorName: String) {
    navigate(DetailRoute.narrator(narratorName)) { launchSingleTop = true }
}

/**
 * Submits a free-text search with no type filter: the second argument is always null, so only the
 * query string reaches the handler.
 */
internal fun ((_searchQuery: String?, _searchType: String?) -> Unit).runSearch(query: String?) {
    this(query, null)
}

/**
 * Home's route and search callbacks come from the shell, where onRouteSelected switches tabs and
 * onSearch only selects the Search tab. The search wrapper is remembered against onSearch, so a
 * new handler instance from the caller produces a new wrapper.
 */
@Composable
internal fun AnimatedContentScope.homeEntry(
    controller: NavHostController,
    onRouteSelected: (String) -> Unit,
    onSearch: (String?, String?) -> Unit,
    entry: NavBackStackEntry,
) {
    HomeScreen(
        onRouteClick = remember(controller) { { route -> controller.navigateToRoute(route) } },
        onBookClick = remember(controller) { { bookId -> controller.navigateToBook(bookId) } },
        onSeriesClick = remember(controller) { { seriesName -> controller.navigateToSeries(seriesName) } },
        onAuthorClick = remember(controller) { { authorName -> controller.navigateToAuthor(authorName) } },
        onRouteSelected = onRouteSelected,
        onSearchSubmit = remember(onSearch) { { query -> onSearch.runSearch(query) } },
    )
}

/**
 * Browse is used for both the Browse tab and main/browse/books. onAction is the shell's
 * back-to-Home callback, which is null where the scaffold offers its own.
 */
@Composable
internal fun AnimatedContentScope.browseEntry(
    controller: NavHostController,
    onAction: (() -> Unit)?,
    entry: NavBackStackEntry,
) {
    // Section routes are built raw, without encoding, as main/browse/<sectionId>. A section id of
    // "authors" gives main/browse/authors, which the shell registers; an id with no registered
    // page matches no destination.
    BrowseScreen(
        onBookClick = remember(controller) { { bookId -> controller.navigateToBook(bookId) } },
        onSeriesClick = remember(controller) { { seriesName -> controller.navigateToSeries(seriesName) } },
        onAction = onAction,
        onOpenSection = remember(controller) { { sectionId -> controller.navigateToRoute("main/browse/$sectionId") } },
    )
}

/**
 * Search results open book, author, series and narrator pages, all single-top through the shared
 * helpers.
 */
@Composable
internal fun AnimatedContentScope.searchEntry(
    controller: NavHostController,
    entry: NavBackStackEntry,
) {
    SearchScreen(
        onBookClick = remember(controller) { { bookId -> controller.navigateToBook(bookId) } },
        onAuthorClick = remember(controller) { { authorName -> controller.navigateToAuthor(authorName) } },
        onSeriesClick = remember(controller) { { seriesName -> controller.navigateToSeries(seriesName) } },
        onNarratorClick = remember(controller) { { narratorName -> controller.navigateToNarrator(narratorName) } },
    )
}

/**
 * Registered both for the Downloads tab and for main/browse/downloaded; opening a book is the only
 * way to navigate on from this page.
 */
@Composable
internal fun AnimatedContentScope.downloadsEntry(
    controller: NavHostController,
    onAction: (() -> Unit)?,
    entry: NavBackStackEntry,
) {
    DownloadsScreen(
        onBookClick = remember(controller) { { bookId -> controller.navigateToBook(bookId) } },
        onAction = onAction,
    )
}
