/*
 * Checks MainActivity's first start under Robolectric. The backend selection shows, the choice is
 * stored in the app's preferences, and that backend's sign-in opens. A second launch in the same
 * test then opens the sign-in straight away. The stored choice is read back through a Hilt entry
 * point. Every step polls with waitFor, because the preference write and recomposition only
 * complete while the paused main looper is pumped.
 */
package com.tellemex.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.androidauto.TelleMexCarMediaEntryPoint
import com.tellemex.app.core.model.BackendProvider
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import android.os.Looper
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Blocks on the first value of the preferences' state flow, i.e. the backend stored at that
     * moment.
     */
    private fun storedBackend(): BackendProvider? = runBlocking {
        EntryPointAccessors.fromApplication(
            ApplicationProvider.getApplicationContext(),
            TelleMexCarMediaEntryPoint::class.java,
        ).sessionPreferences().state.first().selectedBackend
    }

    /**
     * True when any node in the merged tree has exactly this text.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Robolectric's main looper is paused: pump it while the DataStore write comes back. */
    private fun waitFor(condition: () -> Boolean) {
        // Up to 400 rounds with 25 ms of sleep each, about 10 s plus idling time, before the test
        // fails.
        repeat(400) {
            if (condition()) return
            // Runs what is already due on the main looper without moving its clock.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        throw AssertionError("condition not met")
    }

    @Test
    fun startsOnBackendSelectionAndKeepsTheChoiceForTheNextStart() {
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor { shows("Choose a server") }
            compose.onNodeWithText("Audiobookshelf").performClick()
            waitFor { storedBackend() == BackendProvider.AUDIOBOOKSHELF }
            // No saved server yet: the sign-in graph opens on adding one.
            waitFor { shows("Add Audiobookshelf Server") }
        }
        // The next start opens the chosen backend's sign-in straight away.
        ActivityScenario.launch(MainActivity::class.java).use {
            // Launched again within the same test and application, so the stored choice is present
            // from the start.
            waitFor { shows("Add Audiobookshelf Server") }
            // Checked once, after the sign-in has appeared.
            compose.onNodeWithText("Choose a server").assertDoesNotExist()
        }
    }

    @Test
    fun choosingNavidromeOpensItsSignIn() {
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor { shows("Navidrome") }
            compose.onNodeWithText("Navidrome").performClick()
            // The choice must be stored before the selection is checked to be gone.
            waitFor { storedBackend() == BackendProvider.NAVIDROME }
            compose.onNodeWithText("Choose a server").assertDoesNotExist()
            // The Navidrome sign-in form: the backend selector has no text field.
            waitFor { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
