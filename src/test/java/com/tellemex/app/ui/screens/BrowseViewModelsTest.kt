/*
 * Tests the Audiobookshelf browse view models against a local server that startAbsStandIn launches
 * before each test and destroys after it. A lazily built SessionRepositoryImpl logs in and selects
 * "lib_main" the first time a test touches it, and every view model shares it with the session
 * preferences. Loading is asynchronous, so each assertion waits on the view model's uiState
 * through awaitValue. One test confirms a rename on the server with a separate AudiobookshelfApi
 * call, and another saves Customize settings and watches the Browse tab pick them up.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.database.DatabaseModule
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.network.ActiveServerEndpointResolver
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.api.loginForToken
import com.tellemex.app.data.realtime.AudiobookshelfRealtimeClient
import com.tellemex.app.data.repo.SessionRepositoryImpl
import com.tellemex.app.data.repo.startAbsStandIn
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.downloads.storage.DownloadStorage
import com.tellemex.app.playback.controller.PlaybackController
import com.tellemex.app.ui.navigation.awaitValue
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Browse tab, the library lists and Customize over the Audiobookshelf stand-in (a fresh one per test). */
@RunWith(RobolectricTestRunner::class)
class BrowseViewModelsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: Process
    private lateinit var baseUrl: String
    private val context = RuntimeEnvironment.getApplication()
    private val preferences by lazy { newSessionPreferences(folder.root) }
    private val repository by lazy {
        val db = DatabaseModule.provideAppDatabase(context)
        val diagnostics = DiagnosticLogManager(context, preferences)
        val tokens = SecureTokenStorage(context, diagnostics)
        val http = OkHttpClient()
        val resolver = ActiveServerEndpointResolver(db.serverDao(), preferences, NetworkMonitor(context), http)
        SessionRepositoryImpl(
            db, db.serverDao(), db.libraryDao(), db.detailCacheDao(), preferences, tokens, AudiobookshelfApi(http),
            AudiobookshelfRealtimeClient(db.serverDao(), preferences, tokens, resolver, http), resolver, diagnostics,
        ).also {
            runBlocking {
                it.login("Stand-in", baseUrl, "demo", "demo-pass")
                it.selectLibrary("lib_main")
            }
        }
    }

    private fun booksBrowse(): BooksBrowseViewModel {
        val downloads = BookDownloadManager(context, repository, preferences, DownloadStorage(context))
        // Each call builds a new download manager and PlaybackController over the same repository
        // and preferences. BooksBrowseViewModel and the progress coordinator share that
        // controller.
        val player = PlaybackController(context, repository, preferences, downloads, DiagnosticLogManager(context, preferences))
        return BooksBrowseViewModel(repository, preferences, downloads, player, BookProgressActionCoordinator(repository, player))
    }

    /**
     * A book becomes its id, and a series stack becomes its name followed by its book ids as a
     * list string, so "Sherlock Holmes" + listOf("li_study") gives "Sherlock Holmes[li_study]".
     * One list of strings can then be compared for both kinds of entry.
     */
    private fun BooksBrowseUiState.entryIds() = entries.map {
        when (it) {
            is BooksGridEntry.BookItem -> it.book.id
            is BooksGridEntry.SeriesStack -> it.seriesName + it.books.map { book -> book.id }
        }
    }

    @Before
    fun startStandIn() {
        startAbsStandIn().let { (process, url) ->
            server = process
            baseUrl = url
        }
    }

    @After
    fun stopStandIn() {
        server.destroy()
    }

    @Test
    fun booksShowByTitleWithASeriesStackedAndSortAndStatusFilterChangeOrderAndSet() {
        val model = booksBrowse()
        // Built the same way as entryIds, so this string equals the stack entry for the three-book
        // series.
        val holmes = "Sherlock Holmes" + listOf("li_study", "li_sign", "li_hound")
        assertEquals(
            listOf(holmes, "li_emma", "li_pride", "li_timemachine", "li_worlds"),
            model.uiState.awaitValue { !it.isLoading && it.entries.isNotEmpty() }.entryIds(),
        )

        model.setSortKey(BooksSortKey.RecentlyAdded)
        assertEquals(
            listOf("li_emma", "li_pride", holmes, "li_worlds", "li_timemachine"),
            model.uiState.awaitValue { it.sortKey == BooksSortKey.RecentlyAdded }.entryIds(),
        )
        // Of a series only one book in progress: it shows as a book, not a stack.
        model.setStatusFilter(BooksStatusFilter.InProgress)
        // With only one series member left after the filter, the entry is the plain id "li_study",
        // not a one-book stack.
        assertEquals(listOf("li_study"), model.uiState.awaitValue { it.statusFilter == BooksStatusFilter.InProgress }.entryIds())
        model.setStatusFilter(BooksStatusFilter.Finished)
        assertEquals(listOf("li_pride"), model.uiState.awaitValue { it.statusFilter == BooksStatusFilter.Finished }.entryIds())
        model.setStatusFilter(BooksStatusFilter.NotStarted)
        // Two unstarted books of the same series still form a stack, holding only those two ids.
        assertEquals(
            listOf("li_emma", "Sherlock Holmes" + listOf("li_sign", "li_hound"), "li_worlds", "li_timemachine"),
            model.uiState.awaitValue { it.statusFilter == BooksStatusFilter.NotStarted }.entryIds(),
        )
    }

    @Test
    fun theListsShowTheStandInsAuthorsNarratorsSeriesGenresCollectionsPlaylistsAndBookmarks() {
        val authors = AuthorsBrowseViewModel(repository).uiState.awaitValue { it.items.isNotEmpty() }
        assertEquals(setOf("H. G. Wells", "Arthur Conan Doyle", "Jane Austen"), authors.items.map { it.name }.toSet())

        val narrators = NarratorsBrowseViewModel(repository).uiState.awaitValue { it.items.isNotEmpty() }
        assertEquals(setOf("Mark Nelson", "Rita Boyd", "Ellen Park"), narrators.items.map { it.name }.toSet())

        val series = SeriesBrowseViewModel(repository, preferences).uiState.awaitValue { it.series.isNotEmpty() }.series
        assertEquals(listOf("ser_holmes_early" to "Early Holmes", "ser_holmes" to "Sherlock Holmes"), series.map { it.id to it.name })
        assertEquals(3, series.last().coverUrls.size)

        val genres = GenresBrowseViewModel(repository).uiState.awaitValue { it.genres.isNotEmpty() }.genres
        // Genres are expected in name order, each with its count.
        assertEquals(
            listOf("Classics" to 3, "Horror" to 1, "Mystery" to 3, "Romance" to 2, "Science Fiction" to 2),
            genres.map { it.name to it.count },
        )

        // Collections, playlists and bookmarks are started with onScreenStarted before their state
        // is awaited.
        val collections = CollectionsBrowseViewModel(repository).apply { onScreenStarted() }
        assertEquals("Favourites" to "2 books", collections.uiState.awaitValue { it.items.isNotEmpty() }.items.single().let { it.name to it.subtitle })
        val playlists = PlaylistsBrowseViewModel(repository).apply { onScreenStarted() }
        assertEquals("Commute", playlists.uiState.awaitValue { it.items.isNotEmpty() }.items.single().name)

        val bookmarks = BookmarksBrowseViewModel(repository).apply { onScreenStarted() }
        val bookmark = bookmarks.uiState.awaitValue { it.hasLoadedOnce && !it.isLoading }.bookmarks.single()
        assertEquals(Triple("Baker Street", "li_study", 12.5), Triple(bookmark.bookmark.title, bookmark.book.id, bookmark.bookmark.timeSeconds))
    }

    @Test
    fun renamingACollectionReachesTheServerAndTheListShowsTheNewName() = runBlocking {
        val model = CollectionsBrowseViewModel(repository).apply { onScreenStarted() }
        val favourites = model.uiState.awaitValue { it.items.isNotEmpty() }.items.single()

        // The name is passed with surrounding spaces, and the wait below expects the trimmed "Best
        // Of" in the list.
        model.rename(favourites, "  Best Of  ")
        model.uiState.awaitValue { it.items.singleOrNull()?.name == "Best Of" }
        // A new API client logs in on its own and reads the collections straight from the server,
        // so this check does not depend on the view model's state.
        val api = AudiobookshelfApi(OkHttpClient())
        val token = api.loginForToken("demo", "demo-pass", baseUrl).getOrThrow()
        assertEquals(listOf("Best Of"), api.getCollections(baseUrl, token, "lib_main").getOrThrow().map { it.name })
    }

    @Test
    fun customizeOrdersAndHidesTheListsTheBrowseTabOffers() {
        val browse = booksBrowse()
        // These are the eight default browse sections in their starting order, which the save
        // below reverses.
        assertEquals(
            listOf("authors", "narrators", "series", "collections", "genres", "bookmarks", "playlists", "downloaded"),
            browse.uiState.awaitValue { it.sections.isNotEmpty() }.sections,
        )

        val customize = CustomizeViewModel(preferences)
        val saved = customize.uiState.awaitValue { it.isLoaded }
        // The arguments keep the home section order, hide the first home section, reverse the
        // browse sections, and hide authors and bookmarks.
        customize.save(
            saved.homeSections.map { it.id },
            setOf(saved.homeSections.first().id),
            saved.browseSections.map { it.id }.reversed(),
            setOf(ListSectionIds.AUTHORS, ListSectionIds.BOOKMARKS),
        )

        // Reversing the eight gives downloaded, playlists, bookmarks, genres, collections, series,
        // narrators, authors. Dropping the hidden authors and bookmarks leaves these six. The wait
        // keys on authors leaving the list because the save reaches Browse asynchronously.
        assertEquals(
            listOf("downloaded", "playlists", "genres", "collections", "series", "narrators"),
            browse.uiState.awaitValue { ListSectionIds.AUTHORS !in it.sections }.sections,
        )
        // A new CustomizeViewModel reads the hidden sets back from preferences, which shows that
        // both were stored.
        val reloaded = CustomizeViewModel(preferences).uiState.awaitValue { it.isLoaded }
        assertEquals(setOf(ListSectionIds.AUTHORS, ListSectionIds.BOOKMARKS), reloaded.hiddenBrowseSectionIds)
        assertEquals(setOf(HomeSections.first().id), reloaded.hiddenHomeSectionIds)
    }
}
