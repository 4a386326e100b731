/*
 * Exercises the Navidrome player end to end. Each test logs a real NavidromeRepository into a
 * music host that a shell script starts once per class, then builds the download manager,
 * NavidromePlayerController and view model on shared session preferences. Playback is driven
 * through the view model, and the tests assert on the controller's state and its ExoPlayer.
 * Robolectric's main looper does not run by itself, so every wait goes through awaitUntil, which
 * moves the looper on until a condition holds. The host must be up before setUp because login is
 * asserted there, and the controller is stopped after each test.
 */
package com.tellemex.app.playback.navidrome

import android.media.MediaFormat
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor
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
import com.tellemex.app.ui.screens.navidrome.NavidromeEqualizerViewModel
import com.tellemex.app.ui.screens.navidrome.NavidromePlayerViewModel
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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

/** The Navidrome player against the host (supysonic, stubs/navidrome-host.sh), through the real ExoPlayer. */
@RunWith(RobolectricTestRunner::class)
class NavidromePlayerControllerTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var repository: NavidromeRepository
    private lateinit var controller: NavidromePlayerController
    private lateinit var viewModel: NavidromePlayerViewModel
    /**
     * Lazy because the TemporaryFolder rule creates its root only when the rule runs, and that
     * happens after the test instance and its fields are constructed.
     */
    private val preferences by lazy { newSessionPreferences(folder.root) }

    @Before
    fun setUp() {
        // Robolectric has no decoders; this one hands the FLAC frames on as PCM, enough to play.
        val flac = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/flac") }
        // The codec is registered before the controller builds its player further down in setUp,
        // so the player's codec lookup finds a FLAC decoder.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.flac").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(flac).build())
                .build(),
        )
        ShadowMediaCodec.addDecoder("test.flac", ShadowMediaCodec.CodecConfig(65_536, 65_536) { input, output -> output.put(input) })

        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val diagnostics = DiagnosticLogManager(context, preferences)
        val okHttpClient = OkHttpClient()
        repository = NavidromeRepository(NavidromeApi(okHttpClient), preferences, SecureTokenStorage(context, diagnostics), NetworkMonitor(context), okHttpClient)
        // Login runs before the controller and view model are built, so a failed login stops the
        // test here instead of at a later timeout.
        assertTrue(runBlocking { repository.login("Host", baseUrl, "tellemex", "tellemex-pass") } is AppResult.Success)
        val downloads = NavidromeDownloadManager(context, preferences, NavidromeDownloadStorage(context))
        controller = NavidromePlayerController(context, preferences, downloads, repository, diagnostics)
        viewModel = NavidromePlayerViewModel(controller, repository, preferences)
    }

    @After
    fun releasePlayer() = controller.stop()

    @Test
    fun playingAnAlbumStreamsFromTheHostAndNextMovesToTheSecondTrack() {
        playFirstLight()
        val track = controller.state.value.currentTrack!!
        assertEquals("Morning Sine", track.title)
        // The player's current item must use the track's streamUrl and point at the host's REST
        // stream endpoint, which shows the track is streamed from the host and not read from a
        // file.
        val uri = controller.player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
        assertEquals(track.streamUrl, uri)
        assertTrue(uri.startsWith("$baseUrl/rest/stream"))

        viewModel.playNext()
        awaitUntil { controller.state.value.currentTrack?.title == "Noon Square" }
        // currentIndex is zero-based, so 1 is the album's second track.
        assertEquals(1, controller.state.value.currentIndex)
    }

    @Test
    fun playNextPutsTheTrackAfterTheCurrentOne() {
        playFirstLight()
        // single() throws unless the search returns exactly one matching track.
        val evening = (runBlocking { repository.search("Evening Hum") } as AppResult.Success).value.tracks.single()

        viewModel.playTracksNext(listOf(evening))

        // The album holds two tracks, so a queue of three means the searched track was added. The
        // next assertions check that it went in right after the current track, that the player's
        // item count agrees with the controller state, and that the current track did not change.
        awaitUntil { controller.state.value.queueTracks.size == 3 }
        assertEquals(listOf("Morning Sine", "Evening Hum", "Noon Square"), controller.state.value.queueTracks.map { it.title })
        assertEquals(3, controller.player!!.mediaItemCount)
        assertEquals("Morning Sine", controller.state.value.currentTrack?.title)
    }

    @Test
    fun lyricsShowForATrackWithLyricsAndTheEmptyStateWithout() {
        playFirstLight()

        viewModel.showLyrics()
        // Lyrics load asynchronously, so the test waits for isLoading to clear before reading the
        // lines.
        awaitUntil { !viewModel.lyricsUiState.value.isLoading }
        assertEquals(listOf("Morning rises", "The sine wave sings"), viewModel.lyricsUiState.value.lyricsLines.map { it.text })

        // The open panel follows the next track, which has none.
        viewModel.playNext()
        awaitUntil { viewModel.lyricsUiState.value.run { trackTitle == "Noon Square" && !isLoading } }
        assertTrue(viewModel.lyricsUiState.value.lyricsLines.isEmpty())
        assertEquals("No lyrics found.", viewModel.lyricsUiState.value.errorMessage)
    }

    @Test
    fun anEqualizerBandLevelIsSavedAndApplied() {
        val equalizer = NavidromeEqualizerViewModel(preferences)
        equalizer.setEnabled(true)
        equalizer.updateBandLevel(5, 6f)
        equalizer.saveEditor()

        val processor = controller.navidromeEqualizerAudioProcessor
        // The controller's processor picks up the saved levels asynchronously, so the test waits
        // for band index 5 to read 6 dB before checking the stored profile.
        awaitUntil { processor.appliedBandLevelsDb.getOrNull(5) == 6f }
        assertEquals(6f, runBlocking { preferences.state.first() }.navidromeEqualizerProfiles.single().bandLevelsDb[5])

        // +6 dB at the band's 1 kHz doubles a 1 kHz tone.
        processor.configure(AudioProcessor.AudioFormat(44_100, 1, C.ENCODING_PCM_16BIT))
        processor.flush()
        // 8,820 mono 16-bit samples (0.2 s at 44,100 Hz) need 2 bytes each, and the direct buffer
        // is in native byte order.
        val input = ByteBuffer.allocateDirect(2 * 8_820).order(ByteOrder.nativeOrder())
        // Sample n is 4,000 × sin(2π·1000·n/44,100), a 1 kHz tone that peaks near 4,000.
        repeat(8_820) { input.putShort((4_000 * sin(2 * PI * 1_000 * it / 44_100)).toInt().toShort()) }
        // flip sets the limit to the 17,640 bytes written and the position back to 0, so
        // queueInput reads the whole tone.
        input.flip()
        processor.queueInput(input)
        val output = processor.output
        // Only the second half, samples 4,410 to 8,819, is measured, so the first 0.1 s is left
        // out of the peak. Sample i sits at byte 2·i.
        val peak = (4_410 until 8_820).maxOf { kotlin.math.abs(output.getShort(2 * it).toInt()) }
        // +6 dB is a gain of about 1.995, so the 4,000 peak should come out near 7,980, inside the
        // 7,500 to 8,500 window.
        assertTrue("peak $peak", peak in 7_500..8_500)

        // The next track is stereo; its format is set while the mono audio still drains, and the flush brings it in.
        processor.configure(AudioProcessor.AudioFormat(44_100, 2, C.ENCODING_PCM_16BIT))
        // queueInput consumes the buffer, so rewind moves its position back to 0 before the same
        // bytes are queued again.
        processor.queueInput(input.rewind())
        processor.flush()
        processor.queueInput(input.rewind())
        // The output must be exactly one buffer's 17,640 bytes, so what was queued before the
        // flush does not appear in the output after it.
        assertEquals(2 * 8_820, processor.output.remaining())
    }

    private fun playFirstLight() {
        // single() expects the search to name exactly one album, whose id is what the view model
        // plays.
        val album = (runBlocking { repository.search("First Light") } as AppResult.Success).value.albums.single()
        viewModel.playAlbum(album.id)
        // Waiting for isPlaying means the player has the host stream ready before the test pauses
        // it.
        awaitUntil { controller.state.value.isPlaying }
        // Paused, so the two-second tracks stay put while the test goes on.
        viewModel.togglePlayPause()
        awaitUntil { !controller.state.value.isPlaying }
    }

    /** Runs the main looper, moving its clock on, until [condition] holds. */
    private fun awaitUntil(condition: () -> Boolean) {
        // The deadline is 30 s of wall-clock time, not looper time, because each pass moves the
        // looper clock on by 10 ms however long it really takes.
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // idleFor advances the main looper's clock by 10 ms and runs everything due in that
            // span, so player messages and delayed tasks posted to the main thread fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The short real sleep gives the player's and the network's background threads time to
            // post their work to the main thread.
            Thread.sleep(5)
        }
    }

    companion object {
        /**
         * The path is relative to the working directory, and the script receives it on both start
         * and stop, so both calls act on the same host directory.
         */
        private val hostDir = File("target/navidrome-host-player")
        private lateinit var baseUrl: String

        @BeforeClass @JvmStatic
        fun startHost() {
            val process = ProcessBuilder("bash", "stubs/navidrome-host.sh", "start", hostDir.path)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start()
            // readText blocks until the script closes its standard output, and the trimmed text is
            // taken as the host's base URL. Error output goes to the test's own stream.
            baseUrl = process.inputStream.bufferedReader().readText().trim()
            // A non-zero exit fails the whole class before any test runs.
            check(process.waitFor() == 0) { "the Navidrome host did not start" }
        }

        @AfterClass @JvmStatic
        fun stopHost() {
            // The exit code of the stop call is not checked.
            ProcessBuilder("bash", "stubs/navidrome-host.sh", "stop", hostDir.path).inheritIO().start().waitFor()
        }
    }
}
