/*
 * Covers the playlist picker and the playlists list, search with its recent terms, and playing a
 * downloaded album while its host is stopped. Two tests share a host that the companion starts
 * once through NavidromeSignInHost. The download test starts and stops a host of its own, so
 * stopping it never touches the shared one. Each test gets fresh preferences in a temporary
 * folder, and signedIn builds a repository over them that must sign in successfully. Flow waits go
 * through await, capped at 30 seconds, while the download test polls with awaitUntil, which runs
 * the main looper itself.
 */
package com.tellemex.app.ui.screens.navidrome

import android.media.MediaFormat
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeApi
import com.tellemex.app.data.repo.NavidromeRepository
import com.tellemex.app.downloads.navidrome.NavidromeDownloadManager
import com.tellemex.app.downloads.navidrome.NavidromeDownloadStatus
import com.tellemex.app.downloads.navidrome.NavidromeDownloadStorage
import com.tellemex.app.playback.navidrome.NavidromePlayerController
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/** The playlist picker, the playlists list, search and offline play of a download, against the Navidrome host. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class NavidromePlaylistsSearchDownloadsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Lazy because the TemporaryFolder rule creates its root only just before the test runs.
     */
    private val preferences by lazy { newSessionPreferences(folder.root) }
    private val diagnostics by lazy { DiagnosticLogManager(context, preferences) }

    // A real clock for the search's debounce.
    @Before
    fun setUp() = Dispatchers.setMain(Dispatchers.Unconfined)

    @After
    fun tearDown() = Dispatchers.resetMain()

    private fun newRepository(): NavidromeRepository {
        val okHttpClient = OkHttpClient()
        // Each call makes a new repository over the same preferences, sharing one OkHttpClient
        // between the API and the repository.
        return NavidromeRepository(NavidromeApi(okHttpClient), preferences, SecureTokenStorage(context, diagnostics), NetworkMonitor(context), okHttpClient)
    }

    /**
     * Uses runBlocking so that non-suspending tests can call it. The assertion fails the test at
     * once if sign-in does not return Success.
     */
    private fun signedIn(url: String): NavidromeRepository = runBlocking {
        newRepository().also { assertTrue(it.login("", url, "tellemex", "tellemex-pass") is AppResult.Success) }
    }

    /**
     * first(predicate) takes the first matching value, including the current one for a state flow.
     * The 30-second cap fails any state that never arrives.
     */
    private suspend fun <T> Flow<T>.await(predicate: (T) -> Boolean): T = withTimeout(30_000) { first(predicate) }

    @Test
    fun aPlaylistMadeInThePickerIsRenamedSortedAndDeletedFromTheList() = runBlocking {
        val repository = signedIn(baseUrl)
        suspend fun hostPlaylists() = (repository.fetchPlaylists(forceRefresh = true) as AppResult.Success).value
        val songs = (repository.fetchSongs() as AppResult.Success).value
        val picker = NavidromePlaylistPickerViewModel(repository)

        picker.createPlaylistAndAdd("Mix", songs.take(2))
        assertEquals("Added 2 songs to \"Mix\"", picker.uiState.await { it.message != null }.message)
        val mix = hostPlaylists().single { it.name == "Mix" }
        assertEquals(songs.take(2).map { it.id }, (repository.fetchPlaylistDetail(mix.id, true) as AppResult.Success).value.tracks.map { it.id })
        // Songs already in the playlist are skipped.
        picker.load()
        // Only Mix exists at this point, so single() picks it. Offering the first three songs to a
        // Mix that already holds two adds only one.
        picker.addToPlaylist(picker.uiState.await { !it.isLoading && it.playlists.isNotEmpty() }.playlists.single(), songs.take(3))
        // Worked example: 3 songs offered, 2 already present, 1 added, which gives "Added 1 song"
        // with "(2 already there)".
        assertEquals("Added 1 song to \"Mix\" (2 already there)", picker.uiState.await { it.message != null }.message)
        picker.createPlaylistAndAdd("Short", songs.take(1))
        picker.uiState.await { it.message?.contains("Short") == true }

        val playlists = NavidromePlaylistsViewModel(repository, preferences)
        assertEquals(listOf("Mix", "Short"), playlists.uiState.await { it.playlists.size == 2 }.playlists.map { it.name })
        // The trailing space in the new name is gone both in the list and on the host, as the next
        // two lines check.
        playlists.renamePlaylist(mix, "Another Mix ")
        playlists.uiState.await { it.message != null && it.playlists.any { p -> p.name == "Another Mix" } }
        // Compared as sets, because the host's order is not part of this check.
        assertEquals(setOf("Another Mix", "Short"), hostPlaylists().map { it.name }.toSet())
        // By name "Another Mix" comes first; by song count too, and the order is kept for the next visit.
        playlists.setSortOption(NavidromePlaylistSortOption.SONG_COUNT)
        // The sort choice has arrived before the next rename, so the list re-sorts under
        // SONG_COUNT.
        playlists.uiState.await { it.sortOption == NavidromePlaylistSortOption.SONG_COUNT }
        // "A Short One" would sort first by name, since "A " comes before "An". The expected order
        // below therefore holds only under song count, three songs against one.
        playlists.renamePlaylist(hostPlaylists().single { it.name == "Short" }, "A Short One")
        assertEquals(
            listOf("Another Mix", "A Short One"),
            playlists.uiState.await { s -> s.playlists.any { it.name == "A Short One" } }.playlists.map { it.name },
        )
        // A new list reads the kept order (it times out if the order is lost).
        NavidromePlaylistsViewModel(repository, preferences).uiState.await { it.sortOption == NavidromePlaylistSortOption.SONG_COUNT }

        // Under song count the first entry is "Another Mix", so only "A Short One" remains on the
        // host.
        playlists.deletePlaylist(playlists.uiState.value.playlists.first())
        playlists.uiState.await { it.playlists.size == 1 }
        assertEquals(listOf("A Short One"), hostPlaylists().map { it.name })
    }

    @Test
    fun aSearchFindsAlbumsSongsAndArtistsAndKeepsTheQueriesThatWereUsed() = runBlocking {
        val search = NavidromeSearchViewModel(signedIn(baseUrl), preferences)

        search.onQueryChange("light")
        val album = search.uiState.await { it.results.albums.isNotEmpty() }.results
        assertEquals(listOf("First Light"), album.albums.map { it.name })
        search.commitCurrentQuery()
        search.onQueryChange("Harbour")
        // Checking both the query and the loading flag ties the results to "Harbour" rather than
        // to the earlier query.
        val song = search.uiState.await { it.query == "Harbour" && it.results.tracks.isNotEmpty() && !it.isLoading }.results
        assertEquals(listOf("Harbour Bell"), song.tracks.map { it.title })
        // "Harbour" matches a song title only, with no album.
        assertTrue(song.albums.isEmpty())
        search.onQueryChange("basso")
        assertEquals(listOf("Basso Continuo"), search.uiState.await { it.results.artists.isNotEmpty() }.results.artists.map { it.name })
        search.commitCurrentQuery()
        search.onQueryChange("")
        // Clearing the query empties the results. The kept terms run newest first: "basso", then
        // "light".
        assertEquals(listOf("basso", "light"), search.uiState.await { it.results.artists.isEmpty() }.recentSearchTerms)

        search.useRecentSearchTerm("light")
        search.uiState.await { it.results.albums.map { a -> a.name } == listOf("First Light") }
        search.commitCurrentQuery()
        // Committing a term that is already kept moves it to the front without duplicating it, so
        // [basso, light] becomes [light, basso].
        assertEquals(listOf("light", "basso"), search.uiState.value.recentSearchTerms)
        search.clearRecentSearchTerms()
        assertTrue(search.uiState.value.recentSearchTerms.isEmpty())
    }

    @Test
    fun aDownloadedAlbumPlaysWithTheHostStopped() {
        // Robolectric has no decoders; this one hands the FLAC frames on as PCM, enough to play.
        val flac = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/flac") }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.flac").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(flac).build())
                .build(),
        )
        ShadowMediaCodec.addDecoder("test.flac", ShadowMediaCodec.CodecConfig(65_536, 65_536) { input, output -> output.put(input) })
        // The player runs on the main looper, which awaitUntil pumps.
        Dispatchers.resetMain()
        // A host directory of its own, so stopping this host leaves the class's shared host
        // running.
        val offlineHostDir = File("target/navidrome-host-offline")
        // The test body is not runBlocking, so awaitUntil can run the main looper on this thread,
        // and each blocking call is wrapped separately instead.
        val repository = signedIn(NavidromeSignInHost.start(offlineHostDir))
        val downloadManager = NavidromeDownloadManager(context, preferences, NavidromeDownloadStorage(context))
        // The app after a restart: nothing from the host in memory.
        val offlineRepository = newRepository()
        // Built with the offline repository and with the download manager that will hold the
        // album.
        val controller = NavidromePlayerController(context, preferences, downloadManager, offlineRepository, diagnostics)
        try {
            val downloads = NavidromeDownloadsViewModel(downloadManager, repository)
            val album = runBlocking { (repository.search("Low Tide") as AppResult.Success).value.albums.single() }
            val tracks = runBlocking { (repository.fetchAlbumDetail(album.id) as AppResult.Success).value.tracks }
            downloads.toggleAlbumDownload(album, tracks)
            // Waits for two items that are both Completed: the album's two tracks.
            awaitUntil { downloadManager.activeItems.value.let { items -> items.size == 2 && items.all { it.status == NavidromeDownloadStatus.Completed } } }
            // The downloaded view's entry: the whole album.
            val entry = buildNavidromeHomeDownloadEntries(downloadManager.activeItems.value).single()
            assertEquals(album.id, (entry as NavidromeHomeDownloadedAlbum).album.id)
            // Stopped before playback, so whatever plays cannot come from the host.
            NavidromeSignInHost.stop(offlineHostDir)

            val player = NavidromePlayerViewModel(controller, offlineRepository, preferences)
            NavidromeEntryPlayClick(entry, player).invoke()
            awaitUntil { controller.state.value.isPlaying }
            assertEquals("Deep Drone", controller.state.value.currentTrack?.title)
            // A "file" scheme shows that the current media item points at local storage.
            assertEquals("file", controller.player!!.currentMediaItem!!.localConfiguration!!.uri.scheme)
        } finally {
            // The player stores a snapshot on stopping; it must land before the test's folder goes.
            val played = controller.state.value.currentTrack != null
            val savedAt = runBlocking { preferences.state.first() }.cachedNavidromePlaybackSavedAtMs
            controller.stop()
            if (played) awaitUntil { runBlocking { preferences.state.first() }.cachedNavidromePlaybackSavedAtMs != savedAt }
            // Also stops the offline host when the test failed before reaching its own stop.
            NavidromeSignInHost.stop(offlineHostDir)
        }
    }

    /** Runs the main looper, moving its clock on, until [condition] holds. */
    private fun awaitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        // The condition is checked before every pump, so one that already holds returns at once.
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // idleFor moves the main looper's clock 10 ms forward and runs whatever has come due.
            // The 5 ms sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    companion object {
        private val hostDir = File("target/navidrome-host-playlists-search")
        private lateinit var baseUrl: String

        @BeforeClass @JvmStatic
        fun startHost() { baseUrl = NavidromeSignInHost.start(hostDir) }

        @AfterClass @JvmStatic
        fun stopHost() = NavidromeSignInHost.stop(hostDir)
    }
}

/** The Navidrome host (stubs/navidrome-host.sh) for the tests of this package. */
internal object NavidromeSignInHost {
    /**
     * Returns the started host's base URL, which the tests pass to login.
     */
    fun start(dir: File): String = com.tellemex.app.NavidromeSignIn.startHost(dir)

    fun stop(dir: File) = com.tellemex.app.NavidromeSignIn.stopHost(dir)
}
