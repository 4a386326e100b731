package com.tellemex.app

import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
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
import org.junit.Before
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
    private lateinit var server: Process
    private lateinit var baseUrl: String

    @Before
    fun startStandIn() {
        server = ProcessBuilder("python3", "stubs/audiobookshelf/server.py", "--port", "0")
            .redirectError(ProcessBuilder.Redirect.INHERIT)
            .start()
        baseUrl = "http://127.0.0.1:" + server.inputStream.bufferedReader().readLine().trim()
    }

    @After
    fun stop() {
        playback.releasePlayer()
        server.destroy()
    }

    @Test
    fun aBookOpenedFromHomePlaysItsAudioShowsInTheMiniPlayerAndItsNotificationPausesIt() {
        ActivityScenario.launch(MainActivity::class.java).use {
            signIn()
            tap(hasText("Browse"))
            tap(hasText("The Time Machine"))
            tap(hasText("Play"))

            waitFor("the mini player playing") { shows(hasContentDescription("Pause")) && playback.mediaPlayer?.isPlaying == true }
            assertEquals("The Time Machine", playback.uiState.value.book?.title)
            assertEquals(
                "$baseUrl/api/items/li_timemachine/file/timemachine1",
                playback.mediaPlayer!!.currentMediaItem?.localConfiguration?.uri.toString(),
            )

            // The notification's middle button pauses; the pause sends the position to the stand-in.
            val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
            assertEquals("The Time Machine", notification.extras.getString("android.title"))
            notification.actions[1].actionIntent.send()
            waitFor("the mini player paused") { shows(hasContentDescription("Play")) && playback.mediaPlayer?.playWhenReady == false }
            val pausedAt = playback.uiState.value.positionMs / 1000.0
            assertTrue(pausedAt > 0.0)
            waitFor("the progress on the stand-in") { serverProgressSeconds("li_timemachine") == pausedAt }
        }
    }

    @Test
    fun aDownloadedBookPlaysFromItsFilesWithTheStandInStoppedAndRemovingItDeletesThem() {
        ActivityScenario.launch(MainActivity::class.java).use {
            signIn()
            tap(hasText("Browse"))
            tap(hasText("The Time Machine"))
            tap(hasText("Download"))
            waitFor("the download done") { shows(hasText("Remove download")) }
            tap(hasText("Downloads"))
            waitFor("the book on the Downloads tab") { shows(hasText("Downloaded")) && shows(hasText("The Time Machine")) }

            server.destroy()
            server.waitFor()
            tap(hasContentDescription("Play"))

            waitFor("the download playing") { playback.mediaPlayer?.isPlaying == true }
            val uri = playback.mediaPlayer!!.currentMediaItem!!.localConfiguration!!.uri
            assertTrue(File(uri.path!!).isFile)
            waitFor("the mini player playing") { shows(hasText("The Time Machine")) && shows(hasContentDescription("Pause")) }

            // Removing the download from its menu deletes its files.
            tap(hasContentDescription("More"))
            tap(hasText("Remove download"))
            waitFor("the Downloads tab empty") { shows(hasText("Downloaded books show here.")) }
            assertFalse(File(uri.path!!).exists())
        }
    }

    // Until AbsSignIn (h10) lands: the sign-in as a user makes it.
    private fun signIn() {
        tap(hasText("Audiobookshelf"))
        waitFor("the add-server form") { shows(hasText("Server Address")) }
        typeInto("Server Name", "Home")
        typeInto("Server Address", baseUrl)
        tap(hasText("Continue"))
        waitFor("the http warning") { shows(hasText("Unencrypted Connection")) }
        compose.onAllNodes(hasText("Continue")).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        waitFor("the sign-in form") { shows(hasText("Username")) }
        typeInto("Username", "demo")
        typeInto("Password", "demo-pass")
        tap(hasText("Sign In") and hasClickAction())
        waitFor("the main shell") { shows(hasText("Browse")) }
    }

    private fun typeInto(label: String, text: String) {
        compose.onAllNodes(hasSetTextAction() and (hasText(label) or hasAnyDescendant(hasText(label))))[0].performTextReplacement(text)
    }

    private fun shows(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    private fun tap(matcher: SemanticsMatcher) {
        waitFor("$matcher on screen") { shows(matcher) }
        compose.onAllNodes(matcher)[0].performClick()
    }

    /** Runs the main looper, its clock too (ExoPlayer's threads wait on it), until [condition] holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos()
        while (!condition()) {
            check(System.nanoTime() < deadline) { "never happened within 30 s: $what; on screen: ${screenText()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    private fun screenText() = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true)
        .fetchSemanticsNodes(atLeastOneRootRequired = false)
        .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") ?: it.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ") }

    private fun serverProgressSeconds(bookId: String): Double? = runBlocking {
        val api = AudiobookshelfApi(OkHttpClient())
        val token = api.loginForToken("demo", "demo-pass", baseUrl).getOrThrow()
        api.getMediaProgressForItem(baseUrl, token, bookId).getOrThrow()?.currentTimeSeconds
    }
}
