/*
 * Drives the app by hand under Robolectric. A single JUnit test launches a chosen activity, reads
 * one command per line and acts on the Compose semantics tree, printing the visible texts after
 * each step. Before launch, the activity class is registered with the package manager if it is
 * missing, and an optional update address is written to the app's preferences. Each line goes
 * through expand and then run; a failure is printed and skipped, and the loop ends once the
 * activity is destroyed or finishing. The lookups that tap uses (first, displayed, bringIntoView,
 * toggleBeside) query the tree again on every call.
 */
package com.tellemex.app

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.tellemex.app.playback.sync.PlaybackProgressSyncWorkerEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Launches an activity of the app under Robolectric (-Dapp.activity, default MainActivity) and
 * carries out typed commands, one a line, from -Dapp.script or standard input, printing the
 * text on screen after each. Started by ./run.sh; not a test (surefire skips the name).
 *
 *   tap TEXT          click the element showing TEXT (or with that content description; one in
 *                     an open dialog first, then a clickable one, then one on the screen); lazy
 *                     lists are scrolled to it; a row's text that is not clickable clicks the
 *                     row's switch or checkbox
 *   type LABEL=TEXT   replace the text of the field labelled LABEL
 *   back              press Back
 *   wait MS           let MS milliseconds pass (the main looper's clock runs too)
 *   wait TEXT         wait until TEXT (or that content description) shows on the screen, scrolled
 *                     into view (at most 15 s)
 *   dump              print the semantics tree
 *
 * `#` starts a comment line; ${NAME} is replaced by the environment variable NAME
 * (e.g. ${ABS_URL}, ${NAVIDROME_URL}).
 */
@RunWith(RobolectricTestRunner::class)
class AppDriver {
    /**
     * An empty rule sets no content itself, so it reads whatever the activity launched through
     * ActivityScenario composes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun drive() {
        // Class.forName throws if the property names no class, which ends the run before anything
        // launches.
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(System.getProperty("app.activity") ?: DEFAULT_ACTIVITY) as Class<Activity>
        // Done before launch, so an activity that is missing from the manifest can still be
        // started.
        registerActivity(activityClass)
        // Written before launch so the app reads the address from its first start; an unset or
        // blank value leaves the stored one alone.
        pointUpdatesAt(System.getenv("UPDATE_URL"))
        // A script file takes precedence over standard input, and either reader is read until it
        // ends.
        val input = System.getProperty("app.script")?.let { File(it).bufferedReader() } ?: System.`in`.bufferedReader()
        ActivityScenario.launch(activityClass).use { scenario ->
            compose.waitForIdle()
            // The first screen is printed before any command, so a script can be written against
            // it.
            printScreen()
            for (raw in input.lineSequence()) {
                // The line is trimmed before expansion, so padding around it goes, but spaces
                // inside an expanded value stay.
                val line = expand(raw.trim())
                // This check comes after expansion, so a line that held only an unset ${NAME}
                // expands to empty and is skipped.
                if (line.isEmpty() || line.startsWith("#")) continue
                println("> $line")
                // A failing command does not stop the run; only the first line of its message is
                // printed, which keeps a long multi-line message to one line.
                runCatching { run(line) }.onFailure { println("! ${it.message?.lineSequence()?.first()}") }
                // Checked after every command, because Back on the last screen can finish the
                // activity and later commands would find no UI.
                if (closed(scenario)) {
                    println("(the app has closed)")
                    break
                }
                printScreen()
            }
        }
    }

    private fun run(line: String) {
        // The command is everything before the first space; a line with no space is all command
        // with an empty argument. For example, "wait 500" gives command "wait" and argument "500".
        val command = line.substringBefore(' ')
        val argument = line.substringAfter(' ', "").trim()
        // For wait, a number is taken as milliseconds and anything else as text: "wait 300" lets
        // time pass, while "wait 3 albums" waits for that text.
        when (command) {
            "tap" -> {
                // Matches exactly on either the text or the content description, not on a
                // substring.
                val matcher = hasText(argument) or hasContentDescription(argument)
                // Lazy lists are scrolled only when no match shows; displayed has already scrolled
                // ordinary scroll containers to each match.
                if (!displayed(matcher)) bringIntoView(matcher)
                // Clickable matches are preferred. performScrollTo throws for a node outside any
                // scroll container, hence runCatching. A chosen node without a click action is
                // swapped for the toggle in its row, or kept if its row has none.
                first(matcher, "nothing shows \"$argument\"", hasClickAction())
                    .apply { runCatching { performScrollTo() } } // off the small screen, a click would miss
                    .let { if (hasClickAction().matches(it.fetchSemanticsNode())) it else toggleBeside(it) }
                    .performClick()
            }
            "type" -> {
                // The label is everything before the first '=' and the text everything after it,
                // so the text may itself contain '='; with no '=', the text is empty and the field
                // is only cleared.
                val label = argument.substringBefore('=').trim()
                // A field matches on its own text or a descendant's, which covers a label composed
                // inside the text field.
                val field = first(
                    hasSetTextAction() and (hasText(label) or hasAnyDescendant(hasText(label))),
                    "no field is labelled \"$label\"",
                )
                // The field is cleared first, so the typed text replaces what was there instead of
                // adding to it.
                field.performTextClearance()
                field.performTextInput(argument.substringAfter('=', ""))
            }
            "back" -> Espresso.pressBackUnconditionally()
            "wait" -> argument.toLongOrNull()?.let(::pass) ?: waitFor(argument)
            "dump" -> compose.onAllNodes(isRoot()).fetchSemanticsNodes().indices.forEach {
                // Each root is printed in turn; an open dialog is a root of its own beside the
                // activity's content.
                println(compose.onAllNodes(isRoot())[it].printToString())
            }
            else -> println("! unknown command: $command (tap, type, back, wait, dump)")
        }
        // Reached only when the command did not throw, so the screen printed after it shows its
        // effect.
        compose.waitForIdle()
    }

    /** A match in an open dialog (it covers the screen) goes first, then one that is [preferred]; of these, one on the screen. */
    private fun first(matcher: SemanticsMatcher, missing: String, preferred: SemanticsMatcher = matcher): SemanticsNodeInteraction {
        val inDialog = hasAnyAncestor(isDialog())
        // Four passes, narrowest first, each combined with matcher, so the last pass accepts any
        // match. If an open dialog shows "OK" and a clickable "OK" lies behind it, the first pass
        // already returns the dialog's.
        for (candidates in listOf(inDialog and preferred, inDialog, preferred, matcher)) {
            val nodes = compose.onAllNodes(matcher and candidates)
            val found = nodes.fetchSemanticsNodes().indices.map { nodes[it] }
            // In the first pass that finds anything, a displayed node wins, otherwise the first in
            // tree order; later passes are never consulted.
            if (found.isNotEmpty()) return found.firstOrNull { it.isDisplayed() } ?: found[0]
        }
        // Throws IllegalStateException carrying missing, which drive prints as the failure.
        error(missing)
    }

    /** Whether a match shows on the screen once scrolled into view (a closed menu's items do not). */
    private fun displayed(matcher: SemanticsMatcher): Boolean {
        val nodes = compose.onAllNodes(matcher)
        // Scrolls to each match in turn until one is displayed; a match outside any scroll
        // container just fails the scroll quietly. Returns false when nothing matches.
        return nodes.fetchSemanticsNodes().indices.any { nodes[it].apply { runCatching { performScrollTo() } }.isDisplayed() }
    }

    /** Scrolls the lazy lists and rows, which compose only what fits the screen, until one shows a match. */
    private fun bringIntoView(matcher: SemanticsMatcher) {
        // Nodes offering a scroll-to-node action, such as lazy lists and rows.
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        for (i in lists.fetchSemanticsNodes().indices) {
            // performScrollToNode fails when this list holds no match; the error is dropped and
            // the next list is tried.
            runCatching { lists[i].performScrollToNode(matcher) }
            // Stops at the first list that brings a match on screen; if none does, it returns
            // without signalling, and the caller's own lookup decides.
            if (displayed(matcher)) return
        }
    }

    /** The switch or checkbox in the row of [label] (a text beside it, not clickable): same parent, level with it. */
    private fun toggleBeside(label: SemanticsNodeInteraction): SemanticsNodeInteraction {
        val node = label.fetchSemanticsNode()
        val row = SemanticsMatcher("in the row of the label") {
            // Same parent and overlapping vertical bounds. A label spanning 100 to 140 px shares a
            // row with a switch at 110 to 130, but not with one at 150 to 190.
            it.parent?.id == node.parent?.id && it.boundsInRoot.top < node.boundsInRoot.bottom && it.boundsInRoot.bottom > node.boundsInRoot.top
        }
        val toggles = compose.onAllNodes(isToggleable() and row)
        // With no toggle in the row the label itself is clicked; with several, the first in tree
        // order wins.
        return if (toggles.fetchSemanticsNodes().isEmpty()) label else toggles[0]
    }

    private fun closed(scenario: ActivityScenario<Activity>): Boolean {
        // Checked first, because onActivity cannot reach a destroyed activity.
        if (scenario.state == Lifecycle.State.DESTROYED) return true
        var finishing = false
        // onActivity runs the block on the main thread and returns after it, so finishing is set
        // before it is read.
        scenario.onActivity { finishing = it.isFinishing }
        return finishing
    }

    /**
     * Real time passes too, so replies from servers on other threads can arrive; the main looper's
     * clock runs with it, so what the app delays on the main thread (the search's debounce) runs.
     */
    private fun pass(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // Real time bounds the loop, so time spent idling also uses up the span, and the looper's
        // clock moves on by at most about ms. pass(100) makes roughly five 20 ms rounds; zero or a
        // negative value returns at once.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // Moves the main looper's clock by the same 20 ms and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            compose.waitForIdle()
        }
    }

    private fun waitFor(text: String) {
        val end = System.currentTimeMillis() + 15_000
        // Text and content description match as substrings here, unlike tap's exact match. Only a
        // match that is displayed after scrolling counts; the unseen rows of lazy lists are not
        // searched.
        while (!displayed(hasText(text, substring = true) or hasContentDescription(text, substring = true))) {
            // Throws once 15 s of real time have passed, which drive reports as a failed command.
            check(System.currentTimeMillis() < end) { "\"$text\" did not show in 15 s" }
            pass(50)
        }
    }

    private fun printScreen() {
        // Every node of the unmerged tree is included, so each text prints from its own node
        // instead of merged into its parent's. A missing root is not an error here.
        val nodes = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true)
            .fetchSemanticsNodes(atLeastOneRootRequired = false)
        // Nodes that describe rejects print nothing; the rest come out in tree order.
        nodes.mapNotNull(::describe).forEach { println("| $it") }
    }

    private fun describe(node: SemanticsNode): String? {
        val config = node.config
        // A text field's value, marked [field], takes precedence over any label text on the same
        // node.
        config.getOrNull(SemanticsProperties.EditableText)?.let { return "[field] $it" }
        // Several texts on one node are joined with spaces; blank text falls through to the
        // content description.
        config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")?.takeIf { it.isNotBlank() }?.let { return it }
        // The content description goes in angle brackets; a node with none of the three gives
        // null.
        return config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "<$it>" }
    }

    /**
     * Only ${NAME} is replaced, where NAME starts with a letter or underscore; an unset variable
     * becomes empty, and $NAME without braces is left as it is.
     */
    private fun expand(line: String): String =
        Regex("""\$\{([A-Za-z_][A-Za-z0-9_]*)}""").replace(line) { System.getenv(it.groupValues[1]).orEmpty() }

    /** Stores UPDATE_URL as the app's update releases address before the app starts. */
    private fun pointUpdatesAt(url: String?) {
        if (url.isNullOrBlank()) return
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The preferences are reached through a Hilt entry point on the application, before any
        // activity exists.
        val preferences = EntryPointAccessors.fromApplication(app, PlaybackProgressSyncWorkerEntryPoint::class.java).sessionPreferences()
        // Blocks until the write finishes, so the launched app reads the new address.
        runBlocking { preferences.setUpdateReleasesUrl(url) }
    }

    /** The activity need not be in the manifest: it is registered with the package manager. */
    private fun registerActivity(activityClass: Class<*>) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val component = ComponentName(app, activityClass)
        try {
            // Throws NameNotFoundException when no such activity is known; only then is one added,
            // so an activity declared in the manifest keeps its declared settings.
            app.packageManager.getActivityInfo(component, 0)
        } catch (_: PackageManager.NameNotFoundException) {
            shadowOf(app.packageManager).addOrUpdateActivity(
                ActivityInfo().apply {
                    name = activityClass.name
                    packageName = app.packageName
                },
            )
        }
    }

    companion object {
        /**
         * Used when -Dapp.activity is not given.
         */
        private const val DEFAULT_ACTIVITY = "com.tellemex.app.MainActivity"

        /** Runs the driver without Maven, so standard input reaches it (see run.sh). */
        @JvmStatic
        fun main(args: Array<String>) {
            // Runs the @Test methods of AppDriver, i.e. drive, outside Maven.
            val result = JUnitCore().run(AppDriver::class.java)
            // Full traces go to standard error, which leaves standard output to the command and
            // screen log.
            result.failures.forEach { System.err.println(it.trace) }
            // Exits with status 0 on success and 1 on any failure, so the caller sees the outcome.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
