/*
 * Runs the library view models against a local host through a real repository that is signed in
 * before every test: home, album and artist detail, browse with album search, and songs with
 * favourites. The companion starts the host once per class with a shell script and stops it
 * afterwards. Each test gets fresh session preferences in its own temporary folder. Every check
 * waits for the first matching uiState, capped at 20 seconds.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.data.api.NavidromeApi
import com.tellemex.app.data.repo.NavidromeRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Navidrome library view models with a real repository, signed in to the Navidrome host. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class NavidromeLibraryViewModelsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Lazy because the TemporaryFolder rule only creates its root just before the test runs, so
     * reading folder.root while the class is being constructed would throw.
     */
    private val preferences by lazy { newSessionPreferences(folder.root) }
    /**
     * One OkHttpClient is shared by the API and the repository, and the login in setUp is the
     * first use.
     */
    private val repository by lazy {
        val okHttpClient = OkHttpClient()
        NavidromeRepository(
            NavidromeApi(okHttpClient),
            preferences,
            SecureTokenStorage(context, DiagnosticLogManager(context, preferences)),
            NetworkMonitor(context),
            okHttpClient,
        )
    }

    @Before
    fun setUp() {
        // Set before login and before any view model exists, so coroutines dispatched to Main
        // start at once on the calling thread.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        runBlocking { repository.login("Host", baseUrl, "tellemex", "tellemex-pass") }
    }

    @After
    fun tearDown() = Dispatchers.resetMain()

    /**
     * first(predicate) returns the first emitted value that matches, and for a state flow that
     * includes the current value. withTimeout turns a state that never arrives into a
     * TimeoutCancellationException instead of a hang.
     */
    private suspend fun <T> Flow<T>.await(predicate: (T) -> Boolean): T = withTimeout(20_000) { first(predicate) }

    @Test
    fun homeShowsTheHostsAlbumsAndArtistsWhichOpenWithTheirTracksAndAlbums() = runBlocking {
        // The predicate already ensures that home is set, so the !! cannot throw.
        val home = NavidromeHomeViewModel(repository, preferences, NetworkMonitor(context))
            .uiState.await { it.home != null }.home!!
        // Compared as sets, so the order of the recent albums is not part of the check.
        assertEquals(setOf("First Light", "Low Tide", "Second Wind"), home.recentAlbums.map { it.name }.toSet())
        assertEquals(setOf("Aurora Tones", "Basso Continuo"), home.artists.map { it.name }.toSet())

        val firstLight = home.recentAlbums.single { it.name == "First Light" }
        val album = NavidromeAlbumDetailViewModel(SavedStateHandle(mapOf("albumId" to firstLight.id)), repository)
            .uiState.await { it.detail != null }.detail!!
        assertEquals(listOf("Morning Sine", "Noon Square"), album.tracks.map { it.title })

        val aurora = home.artists.single { it.name == "Aurora Tones" }
        val artist = NavidromeArtistDetailViewModel(SavedStateHandle(mapOf("artistId" to aurora.id)), repository, preferences)
            .uiState.await { it.artist != null }
        assertEquals(listOf("Second Wind", "First Light"), artist.albums.map { it.name })
    }

    @Test
    fun theAlbumSearchFiltersByNameAndArtist() = runBlocking {
        val albums = NavidromeBrowseViewModel(repository).uiState.await { !it.isLoading }.albums
        val search = NavidromeAlbumsViewModel(preferences)

        // The query is stored through the settings, so each one is read once it has arrived.
        suspend fun query(text: String): String {
            search.onSearchQueryChange(text)
            // Waits until the stored query, once trimmed, equals the typed text, and returns the
            // stored value so the filter sees what the settings hold. For "" it matches any blank
            // stored query.
            return search.uiState.await { it.searchQuery.trim() == text.trim() }.searchQuery
        }
        assertEquals(listOf("Low Tide"), filterNavidromeAlbums(albums, query("tide")).map { it.name })
        // Surrounding spaces do not block a match, and albums are found by artist name: " aurora "
        // gives both Aurora Tones albums.
        assertEquals(listOf("First Light", "Second Wind"), filterNavidromeAlbums(albums, query(" aurora ")).map { it.name })
        // An empty query keeps all three albums.
        assertEquals(3, filterNavidromeAlbums(albums, query("")).size)
    }

    @Test
    fun aFavouriteSongAppearsUnderFavouritesOfItsSessionOnly() = runBlocking {
        val songs = NavidromeSongsViewModel(repository, preferences).uiState.await { !it.isLoading }.songs
        val favorites = NavidromeFavoriteSongsViewModel(preferences)
        val state = preferences.state.first()
        val song = songs.first()

        preferences.toggleNavidromeFavoriteTrack(navidromeSessionKey(state.navidromeBaseUrl, state.navidromeUsername)!!, song)
        assertEquals(listOf(song.id), favorites.favorites.await { it.isNotEmpty() }.map { it.id })

        // This toggle uses another session's key. If it leaked into this session, the list would
        // never become empty and the wait below would time out.
        preferences.toggleNavidromeFavoriteTrack("http://elsewhere|someone", songs.last())
        preferences.toggleNavidromeFavoriteTrack(navidromeSessionKey(state.navidromeBaseUrl, state.navidromeUsername)!!, song)
        assertEquals(emptyList<String>(), favorites.favorites.await { it.isEmpty() })
    }

    companion object {
        /**
         * A directory of its own, so this class's host shares no files with the hosts of the other
         * test classes.
         */
        private val hostDir = File("target/navidrome-host-library")
        private lateinit var baseUrl: String

        @BeforeClass @JvmStatic
        fun startHost() {
            val process = ProcessBuilder("bash", "stubs/navidrome-host.sh", "start", hostDir.path)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start()
            // readText returns only when the script closes its stdout, and the whole trimmed
            // output is taken as the base URL.
            baseUrl = process.inputStream.bufferedReader().readText().trim()
            // Reading the output before waitFor keeps the script from blocking on a full pipe. A
            // non-zero exit fails the whole class.
            check(process.waitFor() == 0) { "the Navidrome host did not start" }
        }

        @AfterClass @JvmStatic
        fun stopHost() {
            ProcessBuilder("bash", "stubs/navidrome-host.sh", "stop", hostDir.path).inheritIO().start().waitFor()
        }
    }
}
