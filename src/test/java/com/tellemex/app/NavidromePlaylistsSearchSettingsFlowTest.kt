/*
 * Robolectric tests that launch MainActivity against one Navidrome host per class.
 * NavidromeSignIn.startHost starts it on hostDir before all tests, and it stops after them, so
 * server changes made by one test remain for the next. Each test signs in, then drives the UI by
 * text and content-description matchers. Before each step it waits through
 * NavidromeSignIn.waitFor, because screens fill in asynchronously. playlistAction, snackbarStays
 * and waitForPlaylists wrap waits that repeat in the playlist test.
 */
package com.tellemex.app

import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.tellemex.app.NavidromeSignIn.click
import com.tellemex.app.NavidromeSignIn.exists
import com.tellemex.app.NavidromeSignIn.node
import java.io.File
import java.net.URL
import java.time.Duration
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Search, the playlist picker, the playlists and the settings of the Navidrome app, from MainActivity's start against the host. */
@RunWith(RobolectricTestRunner::class)
class NavidromePlaylistsSearchSettingsFlowTest {
    /**
     * The rule sets no content; ActivityScenario's activity supplies the screen the matchers
     * search.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitForText(text: String) = NavidromeSignIn.waitFor(compose, text) { exists(compose, hasText(text)) }

    /** The Playlists list back (its Sort button, no playlist's page) once [shows] holds. */
    private fun waitForPlaylists(what: String, shows: () -> Boolean) = NavidromeSignIn.waitFor(compose, what) {
        // A Sort button with no "Playlist actions" button tells the list apart from a playlist's
        // page. [shows] is checked only once that holds.
        exists(compose, hasContentDescription("Sort")) && !exists(compose, hasContentDescription("Playlist actions")) && shows()
    }

    /** The open playlist's [action] from its menu (or the list row's [menu]), up to its dialog with the menu gone. */
    private fun playlistAction(action: String, menu: SemanticsMatcher = hasContentDescription("Playlist actions")) {
        // Clicks only once the matcher finds an enabled node.
        NavidromeSignIn.waitFor(compose, "the playlist's menu") { exists(compose, menu and isEnabled()) }
        click(compose, menu)
        waitForText(action)
        click(compose, hasText(action))
        NavidromeSignIn.waitFor(compose, "the $action dialog") {
            // The dialog counts as open when "$action playlist" shows and exactly one node reads
            // [action]. For "Rename", that node is the confirm button, since the menu item is
            // gone.
            exists(compose, hasText("$action playlist")) && compose.onAllNodes(hasText(action)).fetchSemanticsNodes().size == 1
        }
    }

    /** A snackbar's [text] shows, and still shows a second later. */
    private fun snackbarStays(text: String) {
        waitForText(text)
        // Moving the main looper's clock on by one second catches a snackbar that is cleared right
        // after it appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        check(exists(compose, hasText(text))) { "the snackbar \"$text\" went at once" }
    }

    private fun tapSetting(title: String) {
        // Settings may sit below the fold, so the row is scrolled into view before the click.
        node(compose, hasText(title)).performScrollTo()
        click(compose, hasText(title))
    }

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
            // The picker's field is the editable node labelled "New playlist".
            NavidromeSignIn.waitFor(compose, "the playlist picker") { exists(compose, hasSetTextAction() and hasText("New playlist")) }
            node(compose, hasSetTextAction() and hasText("New playlist")).performTextInput("Trip")
            click(compose, hasText("Create"))
            // The closed picker shows the playlist was created and the song added.
            NavidromeSignIn.waitFor(compose, "the picker to close") { !exists(compose, hasText("New playlist")) }

            click(compose, hasText("Browse"))
            waitForText("Playlists")
            click(compose, hasText("Playlists"))
            waitForText("Trip")
            click(compose, hasText("Trip"))
            // Opening "Trip" shows the added song, which proves the picker's add reached the
            // server.
            waitForText("Harbour Bell")

            click(compose, hasText("Settings"))
            waitForText("Rescan Server Library")
            node(compose, hasText("Rescan Server Library")).performScrollTo()
            click(compose, hasText("Rescan Server Library"))
            waitForText("Scan complete")
        }
    }

    @Test
    fun thePlaylistsListShowsARenameAndADeleteMadeOnAPlaylistsPage() {
        // Creates "Reef Mix" through the Subsonic REST call before launch (%20 is a space), so the
        // list already holds it.
        URL("$baseUrl/rest/createPlaylist?u=${NavidromeSignIn.USERNAME}&p=${NavidromeSignIn.PASSWORD}&v=1.16.1&c=test&f=json&name=Reef%20Mix").readText()
        ActivityScenario.launch(MainActivity::class.java).use {
            NavidromeSignIn.signIn(compose, baseUrl)
            click(compose, hasText("Browse"))
            waitForText("Playlists")
            click(compose, hasText("Playlists"))
            waitForText("Reef Mix")
            click(compose, hasText("Reef Mix"))
            playlistAction("Rename")
            node(compose, hasSetTextAction()).performTextReplacement("Reef Mix Two")
            // After playlistAction, "Rename" matches only the dialog's confirm button.
            click(compose, hasText("Rename"))
            // Renaming from the playlist's page gives "Playlist updated".
            snackbarStays("Playlist updated")
            NavidromeSignIn.waitFor(compose, "the page renamed") { exists(compose, hasText("Reef Mix Two")) && !exists(compose, hasSetTextAction()) }
            click(compose, hasContentDescription("Back"))
            // The list must show the new name and not the old one, which it only does after it
            // re-reads the server on return.
            waitForPlaylists("the list renamed") { exists(compose, hasText("Reef Mix Two")) && !exists(compose, hasText("Reef Mix")) }
            // This time the menu is a clickable node inside the "Reef Mix Two" row of the list.
            playlistAction("Rename", hasClickAction() and hasAnyAncestor(hasText("Reef Mix Two")))
            node(compose, hasSetTextAction()).performTextReplacement("Reef Mix Three")
            click(compose, hasText("Rename"))
            // Renaming from the list gives its own message, which names the new title.
            snackbarStays("Renamed to \"Reef Mix Three\"")

            waitForText("Reef Mix Three")
            click(compose, hasText("Reef Mix Three"))
            playlistAction("Delete")
            // As with Rename, "Delete" now matches only the confirm button.
            click(compose, hasText("Delete"))
            waitForPlaylists("the list without the deleted playlist") { !exists(compose, hasText("Reef Mix Three")) }
        }
    }

    @Test
    fun afterSyncLibraryHomeShowsAnAlbumTheServerScannedSince() {
        ActivityScenario.launch(MainActivity::class.java).use {
            NavidromeSignIn.signIn(compose, baseUrl)
            waitForText("Recently Added")
            // A one-song album put into the host's music folder (Second Wind's song tagged anew).
            val song = File(hostDir, "music/Coral Reef Band/Tide Pools/01.flac")
            // copyTo does not overwrite, so it throws if Tide Pools/01.flac is already there.
            File(hostDir, "music/Aurora Tones/Second Wind/01.flac").copyTo(song)
            val tags = listOf("ARTIST=Coral Reef Band", "ALBUMARTIST=Coral Reef Band", "ALBUM=Tide Pools", "TITLE=Anemone")
            // Builds, e.g., "metaflac --remove-tag=ARTIST … --set-tag=ARTIST=Coral Reef Band …
            // <path>". The old values are removed first, so each tag is replaced rather than added
            // beside the copied one.
            val metaflac = listOf("metaflac") + tags.map { "--remove-tag=" + it.substringBefore('=') } + tags.map { "--set-tag=$it" } + song.path
            // Needs metaflac on the PATH; any exit code other than 0 fails the test.
            check(ProcessBuilder(metaflac).inheritIO().start().waitFor() == 0)

            click(compose, hasText("Settings"))
            waitForText("Rescan Server Library")
            // The rescan makes the server read the new file; Sync Library then brings it into the
            // app.
            tapSetting("Rescan Server Library")
            waitForText("Scan complete")
            // Done closes the scan result before the next setting is tapped.
            click(compose, hasText("Done"))
            tapSetting("Sync Library")
            waitForText("Library synced")
            click(compose, hasText("Home"))
            waitForText("Tide Pools")
        }
    }

    companion object {
        /**
         * Relative to the test's working directory.
         */
        private val hostDir = File("target/navidrome-host-screens-flow")
        /**
         * Set once by startHost before any test reads it.
         */
        private lateinit var baseUrl: String

        @BeforeClass @JvmStatic
        fun startHost() { baseUrl = NavidromeSignIn.startHost(hostDir) }

        @AfterClass @JvmStatic
        fun stopHost() = NavidromeSignIn.stopHost(hostDir)
    }
}
