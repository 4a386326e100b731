/*
 * Checks the Home and Home menu view models against a local Audiobookshelf server started from
 * stubs/audiobookshelf/data.json, with one extra library that holds no books. The repository is
 * wired by hand from the app database, token storage, endpoint resolver and realtime client. All
 * of them share one OkHttpClient and the same preferences that Home receives, so section-order
 * writes made in the test reach Home. homeOf signs in and selects a library before it builds the
 * view models, and idleUntil drains the main looper until the expected state appears.
 */
package com.tellemex.app.ui.screens

import android.os.Looper
import com.tellemex.app.core.database.DatabaseModule
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.network.ActiveServerEndpointResolver
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.realtime.AudiobookshelfRealtimeClient
import com.tellemex.app.data.repo.SessionRepositoryImpl
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.downloads.storage.DownloadStorage
import com.tellemex.app.playback.controller.PlaybackController
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Home and its menu over the Audiobookshelf stand-in, with the real repository, preferences and player. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    /**
     * Only folder.root is used, and it is deleted after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The same instance goes to the repository, to Home and to the test's own writes, so Home sees
     * changes to section order and hidden sections.
     */
    private val preferences by lazy { newSessionPreferences(folder.root) }
    /**
     * The resolver and the realtime client share the database's server DAO and the HTTP client
     * with the repository's API, so they all see the same stored servers.
     */
    private val repository by lazy {
        val diagnostics = DiagnosticLogManager(context, preferences)
        val db = DatabaseModule.provideAppDatabase(context)
        val tokens = SecureTokenStorage(context, diagnostics)
        val http = OkHttpClient()
        val resolver = ActiveServerEndpointResolver(db.serverDao(), preferences, NetworkMonitor(context), http)
        SessionRepositoryImpl(
            db, db.serverDao(), db.libraryDao(), db.detailCacheDao(), preferences, tokens, AudiobookshelfApi(http),
            AudiobookshelfRealtimeClient(db.serverDao(), preferences, tokens, resolver, http), resolver, diagnostics,
        )
    }

    /** Signs in to the stand-in, shows [libraryId], and builds Home as the app does. */
    private fun homeOf(libraryId: String): HomeViewModel {
        // Sign-in and library choice finish before Home exists, so its first load already targets
        // libraryId.
        runBlocking {
            repository.login("Stand-in", baseUrl, "demo", "demo-pass")
            repository.selectLibrary(libraryId)
        }
        // Every call builds fresh downloads and player objects over the shared repository; only
        // the repository and preferences carry state between calls.
        val downloads = BookDownloadManager(context, repository, preferences, DownloadStorage(context))
        val player = PlaybackController(context, repository, preferences, downloads, DiagnosticLogManager(context, preferences))
        return HomeViewModel(repository, preferences, NetworkMonitor(context), downloads, player, BookProgressActionCoordinator(repository, player))
    }

    /**
     * Same polling as in the other tests: idle the main looper, sleep 10 ms, and fail with "Timed
     * out" after 15 seconds.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theShelvesShowTheLibrarysBooksInTheirOrderAndCustomizeOrdersAndHidesThem() {
        val home = homeOf("lib_main")
        // Waits for the first shelf only, so every assertion below relies on the other shelves
        // being filled in the same update.
        idleUntil { home.uiState.value.recentlyAdded.isNotEmpty() }

        val state = home.uiState.value
        assertEquals(
            listOf(
                "Emma", "Pride and Prejudice", "The Hound of the Baskervilles", "The Sign of the Four",
                "A Study in Scarlet", "The War of the Worlds", "The Time Machine",
            ),
            state.recentlyAdded.map { it.title },
        )
        assertEquals(listOf("A Study in Scarlet"), state.continueListening.map { it.book.title })
        assertEquals(listOf("Pride and Prejudice"), state.listenAgain.map { it.title })
        // A series is led by its newest book.
        assertEquals(listOf("Sherlock Holmes" to "The Hound of the Baskervilles"), state.recentSeries.map { it.seriesName to it.leadBook.title })
        // Authors follow the order of their newest books in recentlyAdded: Emma leads, then the
        // Holmes titles, then Wells.
        assertEquals(listOf("Jane Austen", "Arthur Conan Doyle", "H. G. Wells"), state.newestAuthors)
        // Discover holds the books not started yet.
        assertEquals(setOf("li_emma", "li_hound", "li_sign", "li_worlds", "li_timemachine"), state.discoverBooks.map { it.id }.toSet())

        // Before any customization, the visible sections follow the default HomeSections order
        // exactly.
        assertEquals(HomeSections.map { it.id }, home.homeSections.value.map { it.id })
        runBlocking {
            // Only two ids are placed. The expected list below shows them first, the other
            // sections after them in default order, and listen_again left out.
            preferences.setHomeSectionOrder(listOf("newest_authors", "discover"))
            preferences.setHiddenHomeSectionIds(setOf("listen_again"))
        }
        // Preferences are written outside Home, so this waits for its section flow to pick up the
        // new order.
        idleUntil { home.homeSections.value.first().id == "newest_authors" }
        assertEquals(
            listOf("newest_authors", "discover", "continue_listening", "recently_added", "recent_series"),
            home.homeSections.value.map { it.id },
        )
    }

    @Test
    fun choosingAnotherLibraryInTheMenuChangesTheShelves() {
        val home = homeOf("lib_main")
        val menu = HomeMenuViewModel(repository)
        // Waits for all three libraries: lib_main, lib_kids and lib_empty, added in class setup.
        idleUntil { home.uiState.value.recentlyAdded.isNotEmpty() && menu.uiState.value.libraries.size == 3 }
        assertEquals("lib_main", menu.uiState.value.activeLibraryId)

        menu.selectLibrary("lib_kids")
        // Switching is asynchronous, so this waits until no shelf book still belongs to lib_main.
        idleUntil { home.uiState.value.recentlyAdded.none { it.libraryId == "lib_main" } }

        assertEquals("lib_kids", menu.uiState.value.activeLibraryId)
        assertEquals(listOf("Through the Looking-Glass", "Alice's Adventures in Wonderland"), home.uiState.value.recentlyAdded.map { it.title })
        assertEquals(listOf("Alice"), home.uiState.value.recentSeries.map { it.seriesName })
        // Nothing in lib_kids has been started, so Continue Listening is empty.
        assertTrue(home.uiState.value.continueListening.isEmpty())
    }

    @Test
    fun anEmptyLibraryShowsTheEmptyState() {
        val home = homeOf("lib_empty")
        // Waits only for loading to end, since an empty library never fills any shelf to wait on.
        idleUntil { !home.uiState.value.isLoading }

        val state = home.uiState.value
        assertNull(state.errorMessage)
        // No shelf has a book: the screen shows its empty message instead of shelves.
        assertTrue(shouldShowLoadingForVisibleHomeRefresh(state))
        assertTrue(state.newestAuthors.isEmpty())
    }

    companion object {
        private lateinit var server: Process
        private lateinit var baseUrl: String

        /** The stand-in over its data with one more library that holds no books. */
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            // The path is relative to the working directory the tests run from.
            val data = JSONObject(File("stubs/audiobookshelf/data.json").readText())
            // Adds lib_empty to the server's data without changing the data file on disk.
            data.getJSONArray("libraries").put(JSONObject(mapOf("id" to "lib_empty", "name" to "Empty", "mediaType" to "book")))
            val file = File.createTempFile("abs-data", ".json").apply { writeText(data.toString()) }
            // Port 0 lets the server pick a free port. Its error output goes to the test's output,
            // so server failures show up in the test log.
            server = ProcessBuilder("python3", "stubs/audiobookshelf/server.py", "--port", "0", "--data", file.path)
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start()
            // Blocks until the server writes its first stdout line, which it uses to print the
            // chosen port.
            baseUrl = "http://127.0.0.1:" + server.inputStream.bufferedReader().readLine().trim()
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() = server.destroy()
    }
}
