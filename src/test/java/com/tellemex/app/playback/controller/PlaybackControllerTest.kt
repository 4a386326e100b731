/*
 * Runs PlaybackController with a real ExoPlayer under Robolectric, streaming from the local
 * Audiobookshelf Python server, along with the real repository, download manager and the view
 * models that call into it. Every collaborator is lazy. The controller's delegate signs in and
 * selects lib_main the first time it is read, and @After releases the player only if that
 * happened. Player and controller work runs through the main looper, so the tests poll instead of
 * blocking: eventually advances the looper and its clock in short steps until a condition holds or
 * 30 s pass. A separate API client in the companion holds its own token and reads progress
 * straight from the server, to confirm what the controller sent.
 */
package com.tellemex.app.playback.controller

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.media3.common.Player
import com.tellemex.app.core.database.DatabaseModule
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.network.ActiveServerEndpointResolver
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.api.AudiobookshelfMediaProgressDto
import com.tellemex.app.data.api.loginForToken
import com.tellemex.app.data.realtime.AudiobookshelfRealtimeClient
import com.tellemex.app.data.repo.SessionRepositoryImpl
import com.tellemex.app.domain.usecase.BookProgressAction
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.downloads.storage.DownloadStorage
import com.tellemex.app.ui.components.MiniPlayerViewModel
import com.tellemex.app.ui.screens.PlayerViewModel
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The player over the Audiobookshelf stand-in, with the real repository, preferences and ExoPlayer. */
@RunWith(RobolectricTestRunner::class)
class PlaybackControllerTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The Robolectric application context, shared by every collaborator below.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val preferences by lazy { newSessionPreferences(folder.root) }
    private val diagnostics by lazy { DiagnosticLogManager(context, preferences) }
    /**
     * Built the same way as in the app, with the lazily created preferences and diagnostics.
     */
    private val repository by lazy {
        val db = DatabaseModule.provideAppDatabase(context)
        val tokens = SecureTokenStorage(context, diagnostics)
        val http = OkHttpClient()
        val resolver = ActiveServerEndpointResolver(db.serverDao(), preferences, NetworkMonitor(context), http)
        SessionRepositoryImpl(
            db, db.serverDao(), db.libraryDao(), db.detailCacheDao(), preferences, tokens, AudiobookshelfApi(http),
            AudiobookshelfRealtimeClient(db.serverDao(), preferences, tokens, resolver, http), resolver, diagnostics,
        )
    }
    /**
     * The download manager shares the repository and preferences with the controller and the view
     * models.
     */
    private val downloads by lazy { BookDownloadManager(context, repository, preferences, DownloadStorage(context)) }
    /**
     * Kept as an explicit Lazy object so isInitialized can be checked; a plain by-lazy property
     * would not expose it.
     */
    private val controllerDelegate = lazy {
        runBlocking {
            repository.login("Stand-in", baseUrl, "demo", "demo-pass")
            repository.selectLibrary("lib_main")
        }
        // The controller is created only after sign-in and library selection, so it starts with an
        // active session.
        PlaybackController(context, repository, preferences, downloads, diagnostics)
    }
    private val controller by controllerDelegate

    /** A player left running would play on into the next test. */
    @After
    fun releasePlayer() {
        // Skipping when the controller was never created avoids signing in just to release a
        // player.
        if (controllerDelegate.isInitialized()) controller.releasePlayer()
    }

    @Test
    fun playingABookStreamsItsAudioFromTheStandInAndTheMiniPlayerShowsIt() {
        controller.playBook("li_timemachine")

        // played(0L) is true once playback is running, or once the player has already moved past
        // the start.
        val playing = controller.uiState.await { it.book != null && played(0L) }
        assertEquals("The Time Machine", playing.book?.title)
        // The two files together give 60 s, which matches the two media items checked below.
        assertEquals(60_000L, playing.durationMs)
        assertEquals(listOf("The Time Traveller", "The Golden Age", "The Return"), playing.chapters.map { it.title })
        // mediaPlayer is nullable, and !! fails the test if no player was created.
        val player = controller.mediaPlayer!!
        assertEquals(2, player.mediaItemCount)
        // The token goes in a header, not in the streamed URL (the second file, should the fast clock have got there).
        assertTrue(player.currentMediaItem?.localConfiguration?.uri.toString().startsWith("$baseUrl/api/items/li_timemachine/file/timemachine"))
        // The mini player is created after playback started and reads the state at once from
        // value, with no wait.
        val miniPlayer = MiniPlayerViewModel(repository, controller, preferences)
        assertEquals("li_timemachine", miniPlayer.uiState.value.book?.id)
    }

    @Test
    fun seekingAndAChapterJumpMoveThePositionAcrossTracksAndTheProgressReachesTheStandIn() {
        controller.playBook("li_study")
        // It resumes at the stand-in's 24 s.
        controller.uiState.await { played(24_000L) }

        // safePosition reads the position right after the seek, before the looper has run.
        controller.seekTo(12_000L)
        assertEquals(12_000L, controller.safePosition(controller.mediaPlayer!!))
        // Paused, the position stays where the jump put it while it is read.
        controller.pause()
        // Jumps one chapter forward; chapter 1 starts at 30 s, which falls in the player's second
        // media item.
        controller.skipChapter(1)
        assertEquals(1, controller.uiState.value.currentChapterIndex)
        assertEquals(30_000L, controller.uiState.value.positionMs)
        assertEquals(1, controller.mediaPlayer!!.currentMediaItemIndex)
        // safePosition agrees with uiState at 30 000 ms, now that the jump has landed in the
        // second file.
        assertEquals(30_000L, controller.safePosition(controller.mediaPlayer!!))

        // Polls until the server reports 30 s, which shows the jump was synced; the 0.001 allows
        // for rounding of the Double.
        assertEquals(30.0, serverProgress("li_study") { it.currentTimeSeconds == 30.0 }.currentTimeSeconds!!, 0.001)
    }

    @Test
    fun markFinishedAndItsUndoFromThePlayerAndResetProgressChangeTheBookOnTheStandIn() {
        controller.playBook("li_worlds")
        controller.uiState.await { it.book?.id == "li_worlds" && played(0L) }
        controller.pause()
        // Pausing first keeps 25 s fixed, so it can be checked after the undo.
        controller.seekTo(25_000L)
        // Created with an empty SavedStateHandle; the controller passed in already holds the book.
        val player = PlayerViewModel(SavedStateHandle(), controller, repository, preferences, downloads)

        // The server's isFinished is waited for before the local state is checked.
        player.setBookFinished(true)
        serverProgress("li_worlds") { it.isFinished }
        // Finishing stops the book and rewinds it; the state settles on all three together.
        controller.uiState.await { it.book?.isFinished == true && !it.isPlaying && it.positionMs == 0L }

        player.undoMarkAsFinished()
        // Undo restores the 25 s from before finishing on the server, even though finishing had
        // rewound the player to 0.
        assertEquals(25.0, serverProgress("li_worlds") { !it.isFinished }.currentTimeSeconds!!, 0.001)

        // On the main thread as the screens call it, which a blocking wait there would hold up.
        val reset = MainScope().async { BookProgressActionCoordinator(repository, controller)("li_worlds", BookProgressAction.ResetProgress) }
        // The Deferred is read only after isCompleted, so runBlocking on await returns at once
        // instead of holding up the looper.
        assertTrue(eventually("the reset") { reset.takeIf { it.isCompleted }?.let { runBlocking { it.await() } } } is AppResult.Success)
        assertEquals(0.0, serverProgress("li_worlds") { it.currentTimeSeconds == 0.0 }.currentTimeSeconds!!, 0.001)
        // Besides the server, the controller's own state also returns to 0 and stays stopped.
        assertEquals(0L, controller.uiState.await { it.positionMs == 0L && !it.isPlaying }.positionMs)
    }

    @Test
    fun aBookThatEndedPlaysAgainFromAChapterAndFromPlay() {
        // Starts at 38 s, far enough into the book that it runs to the end and is marked finished.
        controller.playBook("li_emma", 38_000L)
        controller.uiState.await { it.book?.isFinished == true }
        // Counts each change into playing; the listener runs on the main looper as eventually
        // advances it, and on the same thread that reads the count.
        var starts = 0
        controller.mediaPlayer!!.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) { if (isPlaying) starts++ }
        })

        // playFrom takes seconds, so 38.0 is the same point as the 38 000 ms used above.
        PlayerViewModel(SavedStateHandle(), controller, repository, preferences, downloads).playFrom(38.0)
        eventually("playing from the chapter") { starts.takeIf { it == 1 } }
        // The book must have ended again before Play is pressed, so the second start shows that
        // Play restarts an ended book.
        eventually("the end again") { controller.mediaPlayer!!.takeIf { it.playbackState == Player.STATE_ENDED } }
        MiniPlayerViewModel(repository, controller, preferences).onPlayPauseClick()
        eventually("playing from Play") { starts.takeIf { it == 2 } }
    }

    /** Runs the main looper, its clock too (ExoPlayer's threads wait on it), until [check] gives a value. */
    private fun <T : Any> eventually(what: String, check: () -> T?): T {
        // System.nanoTime is monotonic, so changes to the wall clock cannot shorten or stretch the
        // deadline.
        val deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos()
        while (System.nanoTime() < deadline) {
            // Advances the paused main looper's clock by 20 ms and runs every task due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            check()?.let { return it }
            // A short real sleep gives ExoPlayer's own threads time to do their work between
            // steps.
            Thread.sleep(10)
        }
        // The last player state is added only if the controller exists, so a failure never
        // triggers a sign-in just to build its message.
        fail("never happened within 30 s: $what" + if (controllerDelegate.isInitialized()) "; ${controller.uiState.value}" else "")
        // fail always throws; error gives the expression the type Nothing, which satisfies the
        // return type T.
        error("unreachable")
    }

    /** Playing, or past [startMs]: unthrottled here, the audio may have run on past a check. */
    private fun played(startMs: Long) =
        controller.uiState.value.isPlaying || (controller.mediaPlayer?.currentPosition ?: 0L) > startMs

    /**
     * Returns the first state that matches, letting callers check its fields.
     */
    private fun StateFlow<PlaybackUiState>.await(condition: (PlaybackUiState) -> Boolean) =
        eventually("player state") { value.takeIf(condition) }

    /**
     * A null progress, or one that does not meet the condition, keeps it polling until the 30 s
     * limit.
     */
    private fun serverProgress(bookId: String, condition: (AudiobookshelfMediaProgressDto) -> Boolean) =
        eventually("progress of $bookId on the stand-in") {
            // Uses the companion's client and token, not the repository's, so it reads what the
            // server holds.
            runBlocking { api.getMediaProgressForItem(baseUrl, token, bookId).getOrThrow() }?.takeIf(condition)
        }

    companion object {
        private lateinit var server: Process
        private lateinit var baseUrl: String
        private lateinit var token: String
        /**
         * A client of its own, separate from the one inside the repository.
         */
        private val api = AudiobookshelfApi(OkHttpClient())

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            server = ProcessBuilder("python3", "stubs/audiobookshelf/server.py", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start()
            baseUrl = "http://127.0.0.1:" + server.inputStream.bufferedReader().readLine().trim()
            // The token is fetched once for the class and used only by serverProgress.
            token = runBlocking { api.loginForToken("demo", "demo-pass", baseUrl).getOrThrow() }
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() {
            // The process is asked to end, and nothing waits for it to exit.
            server.destroy()
        }
    }
}
