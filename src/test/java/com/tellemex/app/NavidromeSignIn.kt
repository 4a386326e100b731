package com.tellemex.app

import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Test-side: drives the real UI of a launched MainActivity from the backend selection through the
 * Navidrome sign-in (server, test connection, account) until the Navidrome app's tabs show; and
 * starts the Navidrome host (stubs/navidrome-host.sh) the sign-in goes to.
 */
object NavidromeSignIn {
    const val USERNAME = "tellemex"
    const val PASSWORD = "tellemex-pass"

    /** The tabs of the Navidrome app, shown once signed in. */
    val TABS = listOf("Home", "Browse", "Search", "Downloads", "Settings")

    /** Starts the host in [dir] and returns its base URL. */
    fun startHost(dir: File): String {
        val process = ProcessBuilder("bash", "stubs/navidrome-host.sh", "start", dir.path)
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        val baseUrl = process.inputStream.bufferedReader().readText().trim()
        check(process.waitFor() == 0) { "the Navidrome host did not start" }
        return baseUrl
    }

    fun stopHost(dir: File) {
        ProcessBuilder("bash", "stubs/navidrome-host.sh", "stop", dir.path).inheritIO().start().waitFor()
    }

    /** From the backend selection (or the Navidrome sign-in already open) to the Navidrome tabs. */
    fun signIn(compose: ComposeTestRule, baseUrl: String, username: String = USERNAME, password: String = PASSWORD) {
        waitFor(compose, "the backend selection or the sign-in") { exists(compose, hasText("Navidrome")) || exists(compose, hasText("Server address")) }
        if (!exists(compose, hasText("Server address"))) click(compose, hasText("Navidrome"))
        waitFor(compose, "the server step") { exists(compose, hasText("Server address")) }
        node(compose, hasSetTextAction() and hasText("Server address")).performTextInput(baseUrl)
        click(compose, hasText("Test Connection"))
        waitFor(compose, "the connection test") { exists(compose, hasText("Connected to the server.")) }
        click(compose, hasText("Continue"))
        waitFor(compose, "the account step") { exists(compose, hasText("Username")) }
        node(compose, hasSetTextAction() and hasText("Username")).performTextInput(username)
        node(compose, hasSetTextAction() and hasText("Password")).performTextInput(password)
        click(compose, hasText("Sign In"))
        waitFor(compose, "the Navidrome tabs") { TABS.all { exists(compose, hasText(it)) } }
    }

    fun exists(compose: ComposeTestRule, matcher: SemanticsMatcher): Boolean =
        compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    fun node(compose: ComposeTestRule, matcher: SemanticsMatcher) = compose.onAllNodes(matcher)[0]

    fun click(compose: ComposeTestRule, matcher: SemanticsMatcher) {
        node(compose, matcher).performClick()
    }

    /** Runs the paused main looper, moving its clock on, until [condition] holds (60 s at most). */
    fun waitFor(compose: ComposeTestRule, what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) {
                println(compose.onAllNodes(isRoot()).printToString())
                throw AssertionError("timed out waiting for $what")
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }
}
