/*
 * Checks that RootScaffold's mini player, tab bar and back button follow the values passed in. The
 * content is set in a launched ComponentActivity, and its parameters are Compose state variables
 * that the test changes between steps, which forces a recomposition. Every callback appends a tag
 * to clicks, so the single assertion at the end checks both which buttons existed and the order in
 * which they were pressed.
 */
package com.tellemex.app.ui.components

import android.app.Application
import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.playback.controller.PlaybackUiState
import com.tellemex.app.ui.navigation.MainTab
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RootScaffoldTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun miniPlayerTabsAndBackButtonFollowTheShellState() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Robolectric launches only activities the package manager knows, so ComponentActivity is
        // registered before ActivityScenario.launch.
        shadowOf(app.packageManager).addOrUpdateActivity(
            ActivityInfo().apply { name = ComponentActivity::class.java.name; packageName = app.packageName },
        )
        // These are held in mutableStateOf so that reassigning them from the test recomposes the
        // content that was already set.
        var playback by mutableStateOf(PlaybackUiState())
        var canNavigate by mutableStateOf(true)
        var onBack by mutableStateOf<(() -> Unit)?>(null)
        val clicks = mutableListOf<String>()
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { activity ->
            activity.setContent {
                RootScaffold(
                    currentRoute = MainTab.Home,
                    onNavigate = { clicks += it.route },
                    canNavigate = canNavigate,
                    miniPlayerUiState = playback,
                    showMiniPlayer = true,
                    onBackClick = onBack,
                    onMiniPlayerRewindClick = { clicks += "rewind" },
                    onMiniPlayerPlayPauseClick = { clicks += "play" },
                    onMiniPlayerClick = { clicks += "player" },
                ) { Text("Page") }
            }
        }

        // Nothing loaded: no mini player, no back button on Home; the tabs navigate.
        compose.onNodeWithContentDescription("Rewind").assertDoesNotExist()
        compose.onNodeWithContentDescription("Back to Home").assertDoesNotExist()
        compose.onNodeWithText("Browse").performClick()

        // A loaded book with a non-zero duration brings in the mini player, and a non-null onBack
        // brings in the back button.
        playback = PlaybackUiState(book = BookSummary("b1", "l1", "The Tone Book", "Ann Author", null), durationMs = 1000)
        onBack = { clicks += "home" }
        compose.onNodeWithContentDescription("Play").performClick()
        // Tapping the book title in the mini player reaches onMiniPlayerClick.
        compose.onNodeWithText("The Tone Book").performClick()
        compose.onNodeWithContentDescription("Back to Home").performClick()

        // A hidden tab bar keeps the mini player.
        canNavigate = false
        compose.onNodeWithText("Browse").assertDoesNotExist()
        compose.onNodeWithContentDescription("Rewind").performClick()
        // The expected list follows the steps in order: the Browse tab's route, then "play",
        // "player" and "home" from the mini player and back button, and finally "rewind", pressed
        // after the tab bar was hidden.
        assertEquals(listOf(MainTab.Browse.route, "play", "player", "home", "rewind"), clicks)
    }
}
