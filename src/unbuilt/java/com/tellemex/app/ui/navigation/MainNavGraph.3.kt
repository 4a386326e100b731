/*
 * Builds the main shell's navigation graph as a NavGraphBuilder extension. Each route string maps
 * to a screen composable, which gets the shared NavHostController and its own back stack entry so
 * it can read its route arguments. The caller's three callbacks go only to the screens that take
 * them: onOpenUrl only to Home, onOpenBook to Home, bookmarks and book detail, and onOpenPlayer to
 * most of the rest. Every string passed to navigate must fit one of these patterns exactly,
 * including the query part, or navigation finds no destination.
 */
package com.tellemex.app.ui.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

// Registers the destinations of the main tabs and the screens opened from them, with their arguments.
fun NavGraphBuilder.mainTabsNavGraph(
    controller: NavHostController,
    onOpenUrl: (String) -> Unit,
    onOpenBook: (String, BookOpenAction) -> Unit,
    onOpenPlayer: () -> Unit,
) {
    // Tab routes come from MainTab, so the bottom bar and this graph use the same strings.
    composable(MainTab.Home.route) { entry -> HomeScreen(controller, entry, onOpenUrl, onOpenBook) }
    // Browse, Downloads and Settings get onOpenPlayer; Search gets only the controller and its
    // entry.
    composable(MainTab.Browse.route) { entry -> BrowseScreen(controller, entry, onOpenPlayer) }
    composable(MainTab.Search.route) { entry -> SearchScreen(controller, entry) }
    composable(MainTab.Downloads.route) { entry -> DownloadsScreen(controller, entry, onOpenPlayer) }
    composable(MainTab.Settings.route) { entry ->
        SettingsTabScreen(controller, entry, onOpenPlayer)
    }
    // This route and the two below take no arguments, so callers navigate with these exact
    // literals.
    composable("main/settings") { entry -> MainSettingsScreen(controller, entry, onOpenPlayer) }
    composable("main/settings/about") { entry -> AboutScreen(controller, entry, onOpenPlayer) }
    composable("main/settings/advanced") { entry -> AdvancedSettingsScreen(controller, entry, onOpenPlayer) }

    // The servers screen also takes no arguments; whatever it shows comes from its own state, not
    // from the route.
    composable("main/servers") { entry -> ServersScreen(controller, entry, onOpenPlayer) }
    // Library picker and add-server → login chain inside the main shell.
    composable("main/library_picker") { entry ->
        MainLibraryPickerScreen(controller, entry)
    }
    // Add-server takes no arguments; the login destination below needs both serverName and baseUrl
    // filled in before it will match.
    composable("auth/add_server") { entry ->
        AddServerScreen(controller, entry)
    }
    // Both query arguments are non-nullable strings with no default, so a route that leaves either
    // one out will not match this destination. The base URL holds characters such as "/", ":" and
    // "?", so callers must URL-encode it before putting it in the route.
    composable(
        "auth/login?serverName={serverName}&baseUrl={baseUrl}",
        arguments = listOf(
            navArgument("serverName") { type = NavType.StringType },
            navArgument("baseUrl") { type = NavType.StringType },
        ),
    ) { entry ->
        LoginScreen(controller, entry)
    }
    // The trailing lambda is the picker's completion action, so the graph decides what happens
    // after picking, not the screen.
    composable("auth/library_picker") { entry ->
        AuthLibraryPickerScreen(controller, entry) {
            // Clears the back stack up to and including the "auth/login" entry before opening
            // Home, so Back from Home cannot return to the login or library picker screens.
            controller.navigate(MainTab.Home.route) {
                // This is the registered login pattern, placeholders included, so it must stay
                // identical to the login route declared above; if only one is edited, no entry
                // matches and nothing is popped.
                popUpTo("auth/login?serverName={serverName}&baseUrl={baseUrl}") { inclusive = true }
            }
        }
    }
    // Customize is a plain no-argument route like the settings pages.
    composable("main/customize") { entry -> CustomizeScreen(controller, entry, onOpenPlayer) }

    // Browse-all pages and the book detail page.
    composable("main/browse/books") { entry ->
        BooksScreen(controller, entry, onOpenPlayer)
    }
    // Each browse-all list is a plain route with no arguments, so any filtering or paging has to
    // live in the screen itself.
    composable("main/browse/authors") { entry -> AuthorsScreen(controller, entry, onOpenPlayer) }
    composable("main/browse/narrators") { entry -> NarratorsScreen(controller, entry, onOpenPlayer) }
    composable("main/browse/series") { entry -> SeriesScreen(controller, entry, onOpenPlayer) }
    composable("main/browse/collections") { entry -> CollectionsScreen(controller, entry, onOpenPlayer) }
    composable("main/browse/genres") { entry -> GenresScreen(controller, entry, onOpenPlayer) }
    // Bookmarks is the only browse-all page that gets onOpenBook as well as onOpenPlayer.
    composable("main/browse/bookmarks") { entry ->
        BookmarksScreen(controller, entry, onOpenPlayer, onOpenBook)
    }
    composable("main/browse/playlists") { entry -> PlaylistsScreen(controller, entry, onOpenPlayer) }
    // Downloaded books take no route arguments; the screen reads the download set from its own
    // state.
    composable("main/browse/downloaded") { entry ->
        DownloadedBooksScreen(controller, entry, onOpenPlayer)
    }
    // The id is a single path segment, so any "/" or "?" in it must be encoded or the route will
    // not match.
    composable(
        "main/book/{bookId}",
        arguments = listOf(navArgument("bookId") { type = NavType.StringType }),
    ) { entry ->
        BookScreen(controller, entry, onOpenBook, onOpenPlayer)
    }
    // Author / narrator / series / genre / collection / playlist detail pages.
    composable(
        "main/author/{authorName}",
        arguments = listOf(navArgument("authorName") { type = NavType.StringType }),
    ) { entry ->
        AuthorScreen(controller, entry, onOpenPlayer)
    }
    // The series name is the path argument; `seriesId` is an optional query argument.
    composable(
        "main/series/{seriesName}?seriesId={seriesId}",
        arguments = listOf(
            navArgument("seriesName") { type = NavType.StringType },
            navArgument("seriesId") {
                // Being nullable with a null default lets "main/series/Name" match without the
                // query part, and the screen then receives a null seriesId.
                type = NavType.StringType
                nullable = true
                defaultValue = null
            },
        ),
    ) { entry ->
        SeriesDetailScreen(controller, entry, onOpenPlayer)
    }
    // Takes the same arguments as the series detail route, so callers can build either route from
    // the same name and optional id.
    composable(
        "main/subseries/{seriesName}?seriesId={seriesId}",
        arguments = listOf(
            navArgument("seriesName") { type = NavType.StringType },
            navArgument("seriesId") {
                // A missing seriesId arrives as null here as well, so the subseries screen must
                // handle the name-only case just as the series screen does.
                type = NavType.StringType
                nullable = true
                defaultValue = null
            },
        ),
    ) { entry ->
        SubseriesScreen(controller, entry, onOpenPlayer)
    }
    // Narrator names are free text used as a path segment, so encode them before navigating.
    composable(
        "main/narrator/{narratorName}",
        arguments = listOf(navArgument("narratorName") { type = NavType.StringType }),
    ) { entry ->
        NarratorScreen(controller, entry, onOpenPlayer)
    }
    // Genre names, like author and narrator names, fill a whole path segment, so "/" or "?" in
    // them must be encoded.
    composable(
        "main/genre/{genreName}",
        arguments = listOf(navArgument("genreName") { type = NavType.StringType }),
    ) { entry ->
        GenreScreen(controller, entry, onOpenPlayer)
    }
    // Collections and playlists are keyed by id; the optional name query argument
    // supplies the display title.
    composable(
        "main/collection/{collectionId}?collectionName={collectionName}",
        arguments = listOf(
            navArgument("collectionId") { type = NavType.StringType },
            navArgument("collectionName") {
                // When the caller gives no name, the screen receives null and has to find the
                // title some other way.
                type = NavType.StringType
                nullable = true
                defaultValue = null
            },
        ),
    ) { entry ->
        CollectionScreen(controller, entry, onOpenPlayer)
    }
    // The playlist id fills the path segment and must be present; only the name after "?" may be
    // left out.
    composable(
        "main/playlist/{playlistId}?playlistName={playlistName}",
        arguments = listOf(
            navArgument("playlistId") { type = NavType.StringType },
            navArgument("playlistName") {
                // Same rule as collectionName: a missing playlistName arrives as null rather than
                // an empty string.
                type = NavType.StringType
                nullable = true
                defaultValue = null
            },
        ),
    ) { entry ->
        PlaylistScreen(controller, entry, onOpenPlayer)
    }
}
