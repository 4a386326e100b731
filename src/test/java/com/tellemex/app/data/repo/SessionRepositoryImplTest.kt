/*
 * Tests SessionRepositoryImpl wired as the app wires it: a Room database, preferences in a
 * temporary folder, token storage, the API client, the realtime client and an endpoint resolver.
 * It runs against two processes of the local Audiobookshelf Python server, started once for the
 * class. The two top-level helpers are internal, so other test classes can reuse both the server
 * start and the repository wiring. Each test signs in through the repository, then checks what was
 * stored in the database, token storage and session state, or fetches books and details for the
 * active library. One resolver is shared by the realtime client and the repository, so an endpoint
 * switch applies to both.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.database.DatabaseModule_ProvideAppDatabaseFactory
import com.tellemex.app.core.database.LibraryEntity
import com.tellemex.app.core.database.DatabaseModule_ProvideDetailCacheDaoFactory
import com.tellemex.app.core.database.DatabaseModule_ProvideLibraryDaoFactory
import com.tellemex.app.core.database.DatabaseModule_ProvideServerDaoFactory
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.ServerConnectionMode
import com.tellemex.app.core.model.ServerEndpointSwitchingConfig
import com.tellemex.app.core.model.SessionState
import com.tellemex.app.core.network.ActiveServerEndpointResolver
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.realtime.AudiobookshelfRealtimeClient
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the Audiobookshelf stand-in on a free port; returns the process and its base URL. */
internal fun startAbsStandIn(): Pair<Process, String> {
    // With port 0 the OS chooses a free port, and the script reports that port as its first line
    // of standard output.
    val process = ProcessBuilder("python3", "stubs/audiobookshelf/server.py", "--port", "0")
        .redirectError(ProcessBuilder.Redirect.INHERIT)
        .start()
    // readLine blocks until that first line arrives, so the URL is built only once the port is
    // known.
    return process to "http://127.0.0.1:" + process.inputStream.bufferedReader().readLine().trim()
}

/** The repository with its real collaborators, as the Dagger component builds it. */
internal fun newSessionRepository(directory: File): Triple<SessionRepositoryImpl, SecureTokenStorage, SessionPreferences> {
    val context = RuntimeEnvironment.getApplication()
    // Calls the module's provider factories directly, so the database and DAOs are configured as
    // in the app without building the whole component.
    val database = DatabaseModule_ProvideAppDatabaseFactory.provideAppDatabase(context)
    val serverDao = DatabaseModule_ProvideServerDaoFactory.provideServerDao(database)
    // The preferences live in the caller's directory, so each test's TemporaryFolder gives a fresh
    // store.
    val preferences = newSessionPreferences(directory)
    val log = DiagnosticLogManager(context, preferences)
    val tokens = SecureTokenStorage(context, log)
    val okHttpClient = OkHttpClient()
    // The same resolver and OkHttpClient instances are handed to the realtime client and the
    // repository below.
    val resolver = ActiveServerEndpointResolver(serverDao, preferences, NetworkMonitor(context), okHttpClient)
    val repository = SessionRepositoryImpl(
        database,
        serverDao,
        DatabaseModule_ProvideLibraryDaoFactory.provideLibraryDao(database),
        DatabaseModule_ProvideDetailCacheDaoFactory.provideDetailCacheDao(database),
        preferences,
        tokens,
        AudiobookshelfApi(okHttpClient),
        AudiobookshelfRealtimeClient(serverDao, preferences, tokens, resolver, okHttpClient),
        resolver,
        log,
    )
    // The token storage and preferences are returned as well, so tests can check the stored token
    // and change endpoint settings directly.
    return Triple(repository, tokens, preferences)
}

/** SessionRepositoryImpl against the Audiobookshelf stand-in in stubs/audiobookshelf. */
@RunWith(RobolectricTestRunner::class)
class SessionRepositoryImplTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy, so the wiring runs only after the TemporaryFolder rule has created folder.root.
     */
    private val repositoryAndTokens by lazy { newSessionRepository(folder.root) }
    /**
     * A getter rather than a stored value, so each use reads through the lazy triple.
     */
    private val repository get() = repositoryAndTokens.first

    @Test
    fun signInStoresTheServerItsTokenAndLibrariesAndWaitsForALibraryChoice() = runBlocking {
        // The padded name and the trailing-slash URL come back below as "Home" and baseUrl, which
        // shows that login trims both.
        assertEquals(AppResult.Success(Unit), repository.login(" Home ", "$baseUrl/", "demo", "demo-pass"))

        val server = repository.observeServers().first().single()
        assertEquals("Home" to baseUrl, server.name to server.baseUrl)
        // Only the presence of a token under the server id is checked, not its value.
        assertNotNull(repositoryAndTokens.second.getToken(server.id))
        assertEquals(listOf("Audiobooks", "Kids"), repository.observeLibraries().first().map { it.name })
        // Two libraries: the first is set, but the user still chooses.
        assertEquals(SessionState(server.id, "lib_main", true), repository.observeSessionState().first())
    }

    @Test
    fun aSecondServerIsAddedAndTheFirstChosenAgain() = runBlocking {
        repository.login("First", baseUrl, "demo", "demo-pass")
        // The second sign-in goes to the other server process, with different credentials.
        repository.login("Second", secondBaseUrl, "guest", "guest-pass")
        // Servers come back in the order they were added; the destructuring needs at least two.
        val (first, second) = repository.observeServers().first()
        assertEquals(listOf("First", "Second"), listOf(first.name, second.name))
        // The most recent sign-in becomes the active server.
        assertEquals(second.id, repository.observeSessionState().first().activeServerId)

        // Switching back restores the same state the first server had right after its own login.
        assertEquals(AppResult.Success(Unit), repository.selectServer(first.id))
        assertEquals(SessionState(first.id, "lib_main", true), repository.observeSessionState().first())
    }

    @Test
    fun booksOfTheActiveLibraryComeByTitleWithTheirProgress() = runBlocking {
        repository.login("Home", baseUrl, "demo", "demo-pass")
        // The result of selectLibrary is ignored; the fetches below read from the active library
        // it sets.
        repository.selectLibrary("lib_main")

        val books = (repository.fetchAllBooksForActiveLibrary(forceRefresh = false) as AppResult.Success).value
        assertEquals(
            listOf(
                "A Study in Scarlet", "Emma", "Pride and Prejudice", "The Hound of the Baskervilles",
                "The Sign of the Four", "The Time Machine", "The War of the Worlds",
            ),
            books.map { it.title },
        )
        // Each book carries its progress and finished state along with its title; li_study and
        // li_pride cover one case each.
        assertEquals(0.4, books.first { it.id == "li_study" }.progressPercent)
        assertTrue(books.first { it.id == "li_pride" }.isFinished)
    }

    @Test
    fun aBookDetailIsFetchedWithChaptersAndBookmarksAndStored() = runBlocking {
        repository.login("Home", baseUrl, "demo", "demo-pass")
        repository.selectLibrary("lib_main")

        // The detail is requested without playback URLs, and chapters and bookmarks still come
        // back.
        val detail = (repository.fetchBookDetail("li_study", includePlaybackUrls = false) as AppResult.Success).value
        assertEquals("A Study in Scarlet", detail.book.title)
        // Each bookmark is compared as its title paired with its time in seconds, as a Double.
        assertEquals(listOf("Baker Street" to 12.5), detail.bookmarks.map { it.title to it.timeSeconds })
        assertTrue(detail.chapters.isNotEmpty())
        // observeBookDetail reads back what fetchBookDetail stored; a null here would fail the
        // comparison through the safe calls.
        val stored = repository.observeBookDetail("li_study").first()
        assertEquals(detail.chapters to detail.bookmarks, stored?.chapters to stored?.bookmarks)
    }

    @Test
    fun requestsGoToTheEndpointThatSwitchingResolvedAndItsChangeReloadsTheLibraries() = runBlocking {
        repository.login("Home", baseUrl, "demo", "demo-pass")
        repository.selectLibrary("lib_main")
        val server = repository.observeServers().first().single()
        // Overwrites the stored library name, so the wait below ends only once the libraries have
        // been fetched again and the name is back to "Audiobooks".
        repository.libraryDao.upsertLibraries(listOf(LibraryEntity("lib_main", server.id, "Old name")))

        // Remote mode on the stand-in; the LAN, and then the saved address, answer nothing.
        repositoryAndTokens.third.setServerEndpointSwitchingConfig(
            server.id, ServerEndpointSwitchingConfig(true, ServerConnectionMode.Remote, "http://127.0.0.1:9", baseUrl),
        )
        // withTimeout throws if no reload arrives within 30 s, which fails the test.
        withTimeout(30_000) { repository.observeLibraries().first { libraries -> libraries.any { it.name == "Audiobooks" } } }
        // The saved address now points at the address that answers nothing as well, so the fetch
        // below succeeds only if the request goes to the remote endpoint from the switching
        // config.
        repository.updateServer(server.id, "Home", "http://127.0.0.1:9")

        val detail = repository.fetchBookDetail("li_study", includePlaybackUrls = false)
        assertEquals("A Study in Scarlet", (detail as AppResult.Success).value.book.title)
    }

    companion object {
        private lateinit var servers: List<Process>
        private lateinit var baseUrl: String
        private lateinit var secondBaseUrl: String

        @BeforeClass
        @JvmStatic
        fun startStandIns() {
            // Two separate processes, each on its own port, so the two sign-ins reach different
            // servers.
            val (first, second) = listOf(startAbsStandIn(), startAbsStandIn())
            servers = listOf(first.first, second.first)
            baseUrl = first.second
            secondBaseUrl = second.second
        }

        @AfterClass
        @JvmStatic
        fun stopStandIns() = servers.forEach { it.destroy() }
    }
}
