package com.tellemex.app

import android.os.Looper
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import org.robolectric.Shadows.shadowOf

/** The Audiobookshelf stand-in (stubs/audiobookshelf/server.py) on a free port; users demo/demo-pass. */
class AbsStandIn : AutoCloseable {
    private val process = ProcessBuilder("python3", "stubs/audiobookshelf/server.py", "--port", "0")
        .redirectError(ProcessBuilder.Redirect.INHERIT)
        .start()
    val baseUrl = "http://127.0.0.1:" + process.inputStream.bufferedReader().readLine().trim()

    override fun close() = process.destroy()
}

/** Pumps the paused main looper, in real time, until [condition] holds (at most 30 s). */
fun ComposeTestRule.waitUntilTrue(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) {
            throw AssertionError("$what: not so in 30 s; the screen:\n" + onAllNodes(isRoot()).printToString(Int.MAX_VALUE))
        }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(25)
    }
    waitForIdle()
}

fun ComposeTestRule.waitForNode(matcher: SemanticsMatcher) =
    waitUntilTrue("${matcher.description} shows") { onAllNodes(matcher).fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty() }

fun ComposeTestRule.waitForText(text: String) = waitForNode(hasText(text))

/** Clicks the first clickable node showing [text] (or so described); [inDialog] looks only in an open dialog. */
fun ComposeTestRule.tap(text: String, inDialog: Boolean = false) {
    val matcher = (hasText(text) or hasContentDescription(text)) and hasClickAction()
    val node = if (inDialog) matcher and hasAnyAncestor(isDialog()) else matcher
    waitForNode(node)
    // Off screen in a scrolling list (the small screen), a click would miss it.
    onAllNodes(node)[0].apply { runCatching { performScrollTo() } }.performClick()
    waitForIdle()
}

/** Replaces the text of the field labelled [label]. */
fun ComposeTestRule.type(label: String, text: String) {
    val field = hasSetTextAction() and hasText(label)
    waitForNode(field)
    onNode(field).performTextReplacement(text)
    waitForIdle()
}

/** On the add-server form: fills it and continues past the http warning to the sign-in form. */
fun ComposeTestRule.addAbsServer(baseUrl: String, name: String) {
    waitForText("Add Audiobookshelf Server")
    type("Server Name", name)
    type("Server Address", baseUrl)
    tap("Continue")
    waitForText("Unencrypted Connection")
    tap("Continue", inDialog = true)
    waitForNode(hasSetTextAction() and hasText("Password"))
}

/** On the sign-in form: signs in as [user]. */
fun ComposeTestRule.signInAs(user: String, password: String) {
    type("Username", user)
    type("Password", password)
    tap("Sign In")
}

/**
 * From the backend selection screen of a fresh start: chooses Audiobookshelf, adds the stand-in at
 * [baseUrl], signs in as demo and picks [library] in the Home menu; returns once the main shell's
 * tabs show and Home has loaded.
 */
fun ComposeTestRule.signInToAbs(baseUrl: String, name: String = "Demo", library: String = "Audiobooks") {
    tap("Audiobookshelf")
    addAbsServer(baseUrl, name)
    signInAs("demo", "demo-pass")
    waitForMainShell()
    tap("Menu")
    tap(library)
    waitUntilTrue("Home has loaded") {
        onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty()
    }
}

/** The main shell shows its tab bar. */
fun ComposeTestRule.waitForMainShell() {
    waitForText("Browse")
    waitForText("Downloads")
}
