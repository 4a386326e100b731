package com.tellemex.app

import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.androidauto.TelleMexCarMediaEntryPoint
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.api.loginForToken
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Playing and downloading an Audiobookshelf book from the app's start, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AbsPlaybackAppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val playback by lazy {
        EntryPointAccessors.fromApplication(app, TelleMexCarMediaEntryPoint::class.java).playbackController()
    }
    private val standIn = AbsStandIn()
    private val baseUrl = standIn.baseUrl

    @After
    fun stop() {
        playback.releasePlayer()
        standIn.close()
    }

    @Test
    fun aBookOpenedFromBrowsePlaysItsAudioShowsInTheMiniPlayerAndItsNotificationPausesIt() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.signInToAbs(baseUrl)
            compose.tap("Browse")
            compose.tap("The Time Machine")
            compose.tap("Play")

            waitFor("the mini player playing") { played() }
            assertEquals("The Time Machine", playback.uiState.value.book?.title)
            // Streamed from the stand-in: the first file, or the second if the fast clock got there.
            assertTrue(playback.mediaPlayer!!.currentMediaItem?.localConfiguration?.uri.toString().startsWith("$baseUrl/api/items/li_timemachine/file/timemachine"))

            // The notification's middle button pauses; the pause sends the position to the stand-in.
            val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
            assertEquals("The Time Machine", notification.extras.getString("android.title"))
            notification.actions[1].actionIntent.send()
            waitFor("the mini player paused") { shows(hasContentDescription("Play")) && playback.mediaPlayer?.playWhenReady == false }
            val pausedAt = playback.uiState.value.positionMs / 1000.0
            assertTrue(pausedAt > 0.0)
            waitFor("the progress on the stand-in") { serverProgressSeconds("li_timemachine") == pausedAt }

            // The player's menu marks it finished and Undo unmarks it (a book that ended on the fast clock is
            // unmarked at once); "Marked as unfinished." stays on the snackbar.
            compose.onNode(hasClickAction() and hasAnyChild(hasContentDescription("Rewind"))).performClick()
            compose.tap("More")
            val ended = shows(hasText("Mark as unfinished") and hasAnyAncestor(isPopup()))
            compose.onNode(hasText(if (ended) "Mark as unfinished" else "Mark as finished") and hasAnyAncestor(isPopup())).performClick()
            if (!ended) compose.tap("Undo")
            waitFor("the undo's message") { shows(hasText("Marked as unfinished.")) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(shows(hasText("Marked as unfinished.")))
        }
    }

    @Test
    fun aDownloadedBookPlaysFromItsFilesWithTheStandInStoppedAndRemovingItDeletesThem() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.signInToAbs(baseUrl)
            compose.tap("Browse")
            compose.tap("The Time Machine")
            compose.tap("Download")
            waitFor("the download done") { shows(hasText("Remove download")) }
            compose.tap("Downloads")
            waitFor("the book on the Downloads tab") { shows(hasText("Downloaded")) && shows(hasText("The Time Machine")) }

            standIn.close()
            compose.tap("Play")

            waitFor("the download played in the mini player") { played() }
            assertEquals("The Time Machine", playback.uiState.value.book?.title)
            val uri = playback.mediaPlayer!!.currentMediaItem!!.localConfiguration!!.uri
            assertTrue(File(uri.path!!).isFile)

            // Removing the download from its menu deletes its files.
            compose.tap("More")
            compose.tap("Remove download")
            waitFor("the Downloads tab empty") { shows(hasText("Downloaded books show here.")) }
            assertFalse(File(uri.path!!).exists())
        }
    }

    /**
     * The audio clock runs fast here and a loaded machine may see the book already ended: a position past 0
     * with no error and the mini player shown is the proof it played.
     */
    private fun played() =
        playback.mediaPlayer?.let { it.playerError == null && it.currentPosition > 0 } == true && shows(hasContentDescription("Rewind"))

    private fun shows(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    /** Runs the main looper, its clock too (ExoPlayer's threads wait on it), until [condition] holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos()
        while (!condition()) {
            check(System.nanoTime() < deadline) { "never happened within 30 s: $what; the screen:\n" + compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    private fun serverProgressSeconds(bookId: String): Double? = runBlocking {
        val api = AudiobookshelfApi(OkHttpClient())
        val token = api.loginForToken("demo", "demo-pass", baseUrl).getOrThrow()
        api.getMediaProgressForItem(baseUrl, token, bookId).getOrThrow()?.currentTimeSeconds
    }
}
