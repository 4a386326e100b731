package com.tellemex.app

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.tellemex.app.NavidromeSignIn.click
import com.tellemex.app.NavidromeSignIn.exists
import com.tellemex.app.NavidromeSignIn.node
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Search, the playlist picker, the playlists and the settings of the Navidrome app, from MainActivity's start against the host. */
@RunWith(RobolectricTestRunner::class)
class NavidromePlaylistsSearchSettingsFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitForText(text: String) = NavidromeSignIn.waitFor(compose, text) { exists(compose, hasText(text)) }

    @Test
    fun aSongFoundIsAddedToANewPlaylistWhichOpensFromPlaylistsAndSettingsRescanTheLibrary() {
        ActivityScenario.launch(MainActivity::class.java).use {
            NavidromeSignIn.signIn(compose, baseUrl)

            click(compose, hasText("Search"))
            NavidromeSignIn.waitFor(compose, "the search field") { exists(compose, hasSetTextAction()) }
            node(compose, hasSetTextAction()).performTextInput("Harbour")
            waitForText("Harbour Bell")
            click(compose, hasContentDescription("Track options"))
            waitForText("Add to Playlist")
            click(compose, hasText("Add to Playlist"))
            NavidromeSignIn.waitFor(compose, "the playlist picker") { exists(compose, hasSetTextAction() and hasText("New playlist")) }
            node(compose, hasSetTextAction() and hasText("New playlist")).performTextInput("Trip")
            click(compose, hasText("Create"))
            NavidromeSignIn.waitFor(compose, "the picker to close") { !exists(compose, hasText("New playlist")) }

            click(compose, hasText("Browse"))
            waitForText("Playlists")
            click(compose, hasText("Playlists"))
            waitForText("Trip")
            click(compose, hasText("Trip"))
            waitForText("Harbour Bell")

            click(compose, hasText("Settings"))
            waitForText("Rescan Server Library")
            node(compose, hasText("Rescan Server Library")).performScrollTo()
            click(compose, hasText("Rescan Server Library"))
            waitForText("Scan complete")
        }
    }

    companion object {
        private val hostDir = File("target/navidrome-host-screens-flow")
        private lateinit var baseUrl: String

        @BeforeClass @JvmStatic
        fun startHost() { baseUrl = NavidromeSignIn.startHost(hostDir) }

        @AfterClass @JvmStatic
        fun stopHost() = NavidromeSignIn.stopHost(hostDir)
    }
}
