/*
 * Runs the app's search, theme, server editing, About, Advanced and update-check flows from a
 * fresh start. Two servers are started once for the class: an AbsStandIn and a python releases
 * host that serves files from a temporary directory. Each reports its port on the first line it
 * prints. serveReleases rewrites the host's files and stores its URL in the app's session
 * preferences, so it must run before launch for the start-up check, or again midway to publish a
 * newer release. waitUntil also advances the looper's clock for debounced and animated steps, and
 * textColor reads the theme colour straight from a text's layout.
 */
package com.tellemex.app

import android.os.Looper
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.tellemex.app.playback.sync.PlaybackProgressSyncWorkerEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Search, settings, appearance, server management, About, Advanced and the update check, driven from MainActivity's start. */
@RunWith(RobolectricTestRunner::class)
class AbsSettingsFlowTest {
    /**
     * An empty rule; ActivityScenario launches the activity.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Points the update check at the releases stand-in, serving [versions], before the app starts. */
    private fun serveReleases(vararg versions: String) {
        // Every release names this one package file.
        File(releasesDir, "TelleMex.apk").writeText("package of the stand-in")
        // For instance, "0.7.7", "0.7.8" writes a JSON array of two releases, noted "Notes of
        // 0.7.7" and "Notes of 0.7.8".
        File(releasesDir, "releases.json").writeText(
            versions.joinToString(",", "[", "]") { """{"version": "$it", "notes": "Notes of $it", "package": "TelleMex.apk"}""" },
        )
        // The entry point is used only to reach the app's session preferences.
        val preferences = EntryPointAccessors.fromApplication(
            ApplicationProvider.getApplicationContext(),
            PlaybackProgressSyncWorkerEntryPoint::class.java,
        ).sessionPreferences()
        // Blocks until the URL is stored, so an app launched next, or a check run next, reads it.
        runBlocking { preferences.setUpdateReleasesUrl("$releasesUrl/releases") }
    }

    /** Like [waitUntilTrue], with the looper's clock running too, for the search's debounce and the animations. */
    private fun waitUntil(what: String, condition: () -> Boolean) = compose.waitUntilTrue(what) {
        // Advances the clock by 25 ms only while the condition fails, so debounce timers and
        // animations finish; waitUntilTrue then idles and sleeps as usual.
        condition().also { if (!it) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)) }
    }

    /** The colour the text [text] is drawn in, as the theme gives it. */
    private fun textColor(text: String): Color {
        // GetTextLayoutResult fills this list with the text's current layout.
        val layouts = mutableListOf<TextLayoutResult>()
        // The unmerged tree yields the text node itself, which carries the layout action, rather
        // than a merged parent.
        compose.onNode(hasText(text), useUnmergedTree = true).fetchSemanticsNode()
            .config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layouts)
        // single() fails unless exactly one layout was returned.
        return layouts.single().layoutInput.style.color
    }

    private fun scrollTap(text: String) {
        compose.waitForNode(hasText(text) and hasClickAction())
        // Scrolls the settings list first. Unlike tap, a missing scroll parent is not caught here.
        compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    }

    @Test
    fun aNewerReleaseOnTheReleasesHostIsOfferedAtStart() {
        // Installed is 0.7.7, as About shows below, so 0.7.8 counts as newer.
        serveReleases("0.7.7", "0.7.8")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("TelleMex 0.7.8 is available.")
            compose.onNodeWithText("Notes of 0.7.8").assertExists()
            compose.tap("Dismiss", inDialog = true)
            // The dialog's title must be gone after Dismiss.
            compose.onNodeWithText("Update Available").assertDoesNotExist()
        }
    }

    @Test
    fun searchSettingsThemeServersAboutAndAdvancedRunFromTheStart() {
        // Only the installed version, so no update prompt covers the screens at start.
        serveReleases("0.7.7")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.signInToAbs(abs.baseUrl)

            compose.tap("Search")
            compose.type("Search", "wells")
            // Search waits out a debounce, which waitUntil's clock advance lets fire.
            waitUntil("the book and its author are found") {
                compose.onAllNodes(hasText("The Time Machine")).fetchSemanticsNodes().isNotEmpty() &&
                    compose.onAllNodes(hasText("H. G. Wells")).fetchSemanticsNodes().isNotEmpty()
            }

            // Search shows no tab bar: back to Home, then its Settings tab (the closed Home menu has one too).
            Espresso.pressBack()
            // Two Settings tabs mean Home is back: one in the tab bar, one in the closed menu.
            waitUntil("Home") { compose.onAllNodes(isSettingsTab).fetchSemanticsNodes().size == 2 }
            // The later of the two in tree order.
            compose.onAllNodes(isSettingsTab).onLast().performClick()
            waitUntil("Settings") { compose.onAllNodes(hasText("Advanced")).fetchSemanticsNodes().isNotEmpty() }
            // Taken before the switch, to compare against afterwards.
            val light = textColor("Advanced")
            compose.tap("Dark")
            // The whole app re-themes: the settings text turns from dark on light to light on dark.
            waitUntil("the text is drawn light") { textColor("Advanced").luminance() > 0.5f }
            assertTrue(light.luminance() < 0.5f)

            // A release published since the start is found from settings.
            serveReleases("0.7.7", "0.7.8")
            scrollTap("Check for Updates")
            compose.waitForText("TelleMex 0.7.8 is available.")
            compose.tap("Dismiss", inDialog = true)

            // The server's row is labelled with its address.
            scrollTap(abs.baseUrl)
            compose.tap("More for Demo")
            compose.tap("Edit")
            compose.type("Server name", "Attic")
            compose.tap("Save", inDialog = true)
            // The renamed server is listed as the active one.
            compose.waitForText("Attic (Active)")

            // About lists the releases host's notes; Advanced turns the diagnostic log on and shows it.
            Espresso.pressBack()
            scrollTap("About")
            compose.waitForText("Notes of 0.7.8")
            compose.waitForText("0.7.7 • Installed")
            Espresso.pressBack()
            scrollTap("Advanced")
            // Exactly one toggle on Advanced, the logging switch; the count also shows the screen
            // has opened.
            waitUntil("Advanced") { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 1 }
            compose.onNode(isToggleable()).performClick()
            compose.waitForText("Clear Logs")
            compose.tap("View Logs")
            // A log entry in the viewer's dialog shows its size ending in "KB)".
            compose.waitForNode(hasText("KB)", substring = true) and hasAnyAncestor(isDialog()))
            compose.onNode(hasText("KB)", substring = true)).performClick()
            // Opening the entry shows the log, whose text includes the logging line and the app's
            // version.
            compose.waitForNode(hasText("Diagnostic logging on: TelleMex 0.7.7", substring = true))
        }
    }

    /**
     * The Tab role separates the tab from any other "Settings" text.
     */
    private val isSettingsTab = hasText("Settings") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    /**
     * JUnit 4 class hooks must be static, hence JvmStatic; the fields are lateinit until the hook
     * sets them.
     */
    companion object {
        private lateinit var abs: AbsStandIn
        private lateinit var releasesHost: Process
        private lateinit var releasesDir: File
        private lateinit var releasesUrl: String

        @BeforeClass
        @JvmStatic
        fun startStandIns() {
            abs = AbsStandIn()
            // A fresh directory per run, which the host serves and serveReleases fills.
            releasesDir = kotlin.io.path.createTempDirectory("releases").toFile()
            releasesHost = ProcessBuilder("python3", "stubs/update-releases/server.py", "--dir", releasesDir.path)
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start()
            // readLine blocks until the host prints its port, so releasesUrl exists before any
            // test runs.
            releasesUrl = "http://127.0.0.1:" + releasesHost.inputStream.bufferedReader().readLine().trim()
        }

        @AfterClass
        @JvmStatic
        fun stopStandIns() {
            abs.close()
            releasesHost.destroy()
            // Deletes the directory only after the host is stopped.
            releasesDir.deleteRecursively()
        }
    }
}
