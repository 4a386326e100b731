/*
 * Checks the settings view model against a host started once per class. It covers library rescan
 * progress, clearing the playback cache, choosing a library, customizing home and browse sections,
 * and adding a lyrics source. setUp signs a repository in and builds the download manager, player
 * controller and settings view model over one set of preferences in the test's temporary folder.
 * Main is left as Robolectric's main looper, so every wait goes through awaitUntil, which runs
 * that looper. releasePlayer stops playback after each test, and the lyrics test starts a Python
 * lyrics host that it destroys at the end.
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
import com.tellemex.app.downloads.navidrome.NavidromeDownloadStorage
import com.tellemex.app.playback.navidrome.NavidromePlayerController
import com.tellemex.app.update.AppUpdateManager
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/**
 * The Navidrome settings against the host: scan progress, the playback cache, libraries and home
 * sections (with customize), and a lyrics source (stubs/lyrics-host.py) that the lyrics panel uses.
 */
@RunWith(RobolectricTestRunner::class)
class NavidromeSettingsViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Lazy because the TemporaryFolder rule creates its root only just before setUp runs.
     */
    private val preferences by lazy { newSessionPreferences(folder.root) }
    private lateinit var repository: NavidromeRepository
    private lateinit var downloadManager: NavidromeDownloadManager
    private lateinit var controller: NavidromePlayerController
    private lateinit var settings: NavidromeSettingsViewModel

    @Before
    fun setUp() {
        val diagnostics = DiagnosticLogManager(context, preferences)
        val okHttpClient = OkHttpClient()
        repository = NavidromeRepository(NavidromeApi(okHttpClient), preferences, SecureTokenStorage(context, diagnostics), NetworkMonitor(context), okHttpClient)
        // Fails in setUp, before any test body runs, unless sign-in returns Success.
        assertTrue(runBlocking { repository.login("Host", baseUrl, "tellemex", "tellemex-pass") } is AppResult.Success)
        downloadManager = NavidromeDownloadManager(context, preferences, NavidromeDownloadStorage(context))
        controller = NavidromePlayerController(context, preferences, downloadManager, repository, diagnostics)
        // Built last, from the same repository, download manager and controller that the tests
        // also act on directly.
        settings = NavidromeSettingsViewModel(
            repository, preferences, downloadManager, controller, AppUpdateManager(context, okHttpClient, preferences, diagnostics), diagnostics,
        )
    }

    /** Stops the player and waits for the snapshot it stores, so no write outlives the test's folder. */
    @After
    fun releasePlayer() {
        // Read before stopping. Only a test that played waits, and savedAt is the value the new
        // snapshot's timestamp must differ from.
        val played = controller.state.value.currentTrack != null
        val savedAt = runBlocking { preferences.state.first() }.cachedNavidromePlaybackSavedAtMs
        controller.stop()
        if (played) awaitUntil { runBlocking { preferences.state.first() }.cachedNavidromePlaybackSavedAtMs != savedAt }
    }

    @Test
    fun aRescanReportsTheHostsScanUntilItEnds() {
        awaitUntil { settings.uiState.value.isReady }
        val titles = mutableListOf<String>()
        settings.rescanServerLibrary()
        awaitUntil {
            // Records the title at every poll while progress exists, and ends once a status
            // reports it is no longer running. Null progress counts as not finished.
            settings.uiState.value.serverScanProgress?.let { titles += it.title; !it.isRunning } ?: false
        }
        val progress = settings.uiState.value.serverScanProgress!!
        // The first title seen shows that a running scan was reported before it ended.
        assertEquals("Scanning library", titles.first())
        assertEquals("Scan complete", progress.title)
        // The last status is the host's answer: no scan running any more.
        assertFalse(progress.status!!.scanning)
        // The dialog stays open after the scan ends until it is dismissed.
        assertTrue(settings.uiState.value.showServerScanProgressDialog)
        settings.dismissServerScanProgressDialog()
        awaitUntil { !settings.uiState.value.showServerScanProgressDialog }
    }

    @Test
    fun clearingThePlaybackCacheEmptiesIt() {
        val songs = (runBlocking { repository.fetchSongs() } as AppResult.Success).value.take(2)
        runBlocking { downloadManager.cacheTracks(songs) }
        // Waits until both tracks are counted and some bytes are in use.
        awaitUntil { settings.uiState.value.run { cacheTrackCount == 2 && cacheUsedBytes > 0 } }
        assertEquals(2L, settings.uiState.value.cacheEntryCount)
        // The files are taken before clearing, so their removal can be checked afterwards.
        val files = songs.map { downloadManager.localTrackFile(it.id)!! }

        settings.clearPlaybackCache()
        // The counts follow the storage a moment after the toast.
        awaitUntil { settings.uiState.value.run { syncToastMessage != null && cacheTrackCount == 0 && cacheEntryCount == 0L && cacheUsedBytes == 0L } }
        // Worked example: two cached tracks give "Cleared 2 cached tracks".
        assertEquals("Cleared 2 cached tracks", settings.uiState.value.syncToastMessage)
        assertTrue(files.none(File::exists))
        assertNull(downloadManager.localTrackFile(songs.first().id))
    }

    @Test
    fun switchingLibraryChangesWhatHomeShowsAndAHiddenSectionLeavesHome() {
        // Must run before home and settings load, so the host already has the second library when
        // they ask.
        addSecondLibraryWithBassoContinuo()
        val home = NavidromeHomeViewModel(repository, preferences, NetworkMonitor(context))
        // Names are sorted, so the comparisons below ignore home's own order.
        fun homeAlbums() = home.uiState.value.home?.recentAlbums.orEmpty().map { it.name }.sorted()
        settings.refreshLibraries()
        // Waits for both conditions: home showing three albums and settings listing two libraries.
        awaitUntil { homeAlbums().size == 3 && settings.uiState.value.libraries.size == 2 }
        assertEquals(listOf("music", "second"), settings.uiState.value.libraries.map { it.name })
        assertNull(settings.uiState.value.activeLibraryId)

        val second = settings.uiState.value.libraries.single { it.name == "second" }
        // Choosing the second library narrows home to the album copied into it: only "Low Tide",
        // by Basso Continuo.
        settings.setActiveLibrary(second.id)
        awaitUntil { homeAlbums() == listOf("Low Tide") }
        assertEquals(second.id, settings.uiState.value.activeLibraryId)
        assertEquals(listOf("Basso Continuo"), home.uiState.value.home!!.artists.map { it.name })
        settings.setActiveLibrary(null)
        awaitUntil { homeAlbums() == listOf("First Light", "Low Tide", "Second Wind") }

        val customize = NavidromeCustomizeViewModel(preferences)
        awaitUntil { customize.uiState.value.isLoaded }
        // The home sections in reverse order. The save hides "artists", keeps the browse order
        // unchanged, and hides RADIOS.
        val order = customize.uiState.value.homeSections.map { it.id }.reversed()
        customize.save(order, setOf("artists"), customize.uiState.value.browseSections.map { it.id }, setOf(NavidromeRoute.RADIOS))
        awaitUntil { "artists" !in home.uiState.value.sectionIds }
        // Worked example: the saved reversed order minus the hidden "artists" is exactly what home
        // shows.
        assertEquals(order - "artists", home.uiState.value.sectionIds)
        val browse = NavidromeBrowseViewModel(repository)
        // A newly built browse view model picks up the hidden RADIOS section.
        awaitUntil { NavidromeRoute.RADIOS !in browse.uiState.value.sectionIds }
    }

    @Test
    fun aLyricsSourceAddedIsWhatTheLyricsPanelShowsForASongTheServerHasNoneFor() {
        val lyricsDir = folder.newFolder("lyrics")
        // Named after the song's artist and title, with two timed lines.
        File(lyricsDir, "Aurora Tones - Noon Square.lrc").writeText("[00:00.50]Noon is here\n[00:01.20]Square and bright\n")
        val lyricsHost = ProcessBuilder("python3", "stubs/lyrics-host.py", lyricsDir.path).start()
        try {
            // The lyrics host's first stdout line is the base URL that addLyricsSource receives.
            val lyricsUrl = lyricsHost.inputStream.bufferedReader().readLine()
            settings.addLyricsSource("Test Lyrics", lyricsUrl)
            awaitUntil { settings.uiState.value.lyricsSourceOptions.any { it.label == "Test Lyrics" } }
            val source = settings.uiState.value.lyricsSourceOptions.single { it.label == "Test Lyrics" }
            // An added source becomes the active one.
            awaitUntil { settings.uiState.value.activeLyricsSourceId == source.id }

            val flac = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/flac") }
            ShadowMediaCodecList.addCodec(
                MediaCodecInfoBuilder.newBuilder().setName("test.flac").setIsEncoder(false)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(flac).build())
                    .build(),
            )
            // The decoder copies each input buffer to its output unchanged.
            ShadowMediaCodec.addDecoder("test.flac", ShadowMediaCodec.CodecConfig(65_536, 65_536) { input, output -> output.put(input) })
            val player = NavidromePlayerViewModel(controller, repository, preferences)
            val noon = (runBlocking { repository.search("Noon Square") } as AppResult.Success).value.tracks.single()
            player.playTracks(listOf(noon), 0)
            awaitUntil { controller.state.value.currentTrack?.id == noon.id }
            player.showLyrics()
            awaitUntil { player.lyricsUiState.value.run { trackId == noon.id && !isLoading } }
            // The two lines from the .lrc file, without their timestamps.
            assertEquals(listOf("Noon is here", "Square and bright"), player.lyricsUiState.value.lyricsLines.map { it.text })
            assertEquals("Test Lyrics", player.lyricsUiState.value.sourceLabel)

            settings.removeLyricsSource(source.id)
            // Removing the active source also clears the active id.
            awaitUntil { settings.uiState.value.run { lyricsSourceOptions.none { it.id == source.id } && activeLyricsSourceId == null } }
        } finally {
            // Runs even on failure, so the lyrics host never outlives the test.
            lyricsHost.destroy()
        }
    }

    /** A second music folder on the host holding a copy of one artist's album. */
    private fun addSecondLibraryWithBassoContinuo() {
        val second = File(hostDir, "second")
        // copyRecursively fails when a target file already exists, so a folder left by an earlier
        // run is removed first.
        second.deleteRecursively()
        File(hostDir, "music/Basso Continuo").copyRecursively(File(second, "Basso Continuo"))
        // Adds the folder under the name "second" and then scans it; the scan must come after the
        // add.
        for (args in listOf(listOf("folder", "add", "second", second.absolutePath), listOf("folder", "scan", "second"))) {
            // Runs the host's command-line tool in hostDir with stderr merged into stdout, so a
            // failure's message carries both.
            val cli = ProcessBuilder(listOf("supysonic-cli") + args).directory(hostDir).redirectErrorStream(true).start()
            check(cli.waitFor() == 0) { cli.inputStream.bufferedReader().readText() }
        }
    }

    /** Runs the main looper, moving its clock on, until [condition] holds. */
    private fun awaitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Moves the main looper's clock 10 ms forward and runs the tasks that are due, and the
            // sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    companion object {
        /**
         * Also the directory that addSecondLibraryWithBassoContinuo writes its second folder into.
         */
        private val hostDir = File("target/navidrome-host-settings")
        private lateinit var baseUrl: String

        @BeforeClass @JvmStatic
        fun startHost() { baseUrl = NavidromeSignInHost.start(hostDir) }

        @AfterClass @JvmStatic
        fun stopHost() = NavidromeSignInHost.stop(hostDir)
    }
}
