/*
 * End-to-end tests of the app's music-server mode. Each test launches MainActivity, signs in
 * through NavidromeSignIn against a host started once for the class, then walks Home's album and
 * artist pages, playback through the mini and full players, Browse's lists and Home's
 * customization. The screen qualifier gives a tall screen, so more of each page composes at once.
 * A FLAC decoder is registered before each test so the player can play the host's tracks. Every
 * wait goes through NavidromeSignIn.waitFor, which pumps the paused main looper.
 */
package com.tellemex.app

import android.media.MediaFormat
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.androidauto.TelleMexCarMediaEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/** The Navidrome app from MainActivity's start against the host (stubs/navidrome-host.sh). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class NavidromeFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun addFlacDecoder() {
        // Robolectric has no decoders; this one hands the FLAC frames on as PCM, enough to play.
        val flac = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/flac") }
        // A decoder whose capabilities list only the FLAC MIME type, registered by name so it is
        // offered for FLAC streams.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.flac").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(flac).build())
                .build(),
        )
        ShadowMediaCodec.addDecoder("test.flac", ShadowMediaCodec.CodecConfig(65_536, 65_536) { input, output -> output.put(input) })
    }

    /**
     * Waits up to NavidromeSignIn's 60 s for any matching node; what names the wait in the timeout
     * message.
     */
    private fun waitFor(what: String, matcher: SemanticsMatcher) =
        NavidromeSignIn.waitFor(compose, what) { NavidromeSignIn.exists(compose, matcher) }

    private fun waitForText(text: String) = waitFor(text, hasText(text))

    private fun click(matcher: SemanticsMatcher) = NavidromeSignIn.click(compose, matcher)

    /** The mini player: the bar whose own buttons include Next, showing [title]. */
    private fun miniPlayer(title: String) = hasText(title) and hasAnyChild(hasContentDescription("Next"))

    /** Browse's [row] opened: Browse's rows gone and [shown] there. */
    private fun openFromBrowse(row: String, vararg shown: String) {
        // Only a clickable node with the row's exact text is clicked.
        click(hasText(row) and hasClickAction())
        // Done once Browse's clickable Songs row is gone and every shown text is present as a
        // substring. openFromBrowse("Albums", "Low Tide", "Second Wind") waits for both album
        // titles.
        NavidromeSignIn.waitFor(compose, "$row showing ${shown.toList()}") {
            !NavidromeSignIn.exists(compose, hasText("Songs") and hasClickAction()) && shown.all { NavidromeSignIn.exists(compose, hasText(it, substring = true)) }
        }
    }

    private fun backToBrowse() {
        click(hasContentDescription("Back"))
        // Browse counts as back once its clickable Songs row shows again.
        waitFor("Browse", hasText("Songs") and hasClickAction())
    }

    @Test
    fun homeShowsTheHostsAlbumsAndArtistsAndOpensAnAlbumAndItsArtist() {
        ActivityScenario.launch(MainActivity::class.java).use {
            NavidromeSignIn.signIn(compose, baseUrl)
            waitForText("First Light")
            waitForText("Basso Continuo")

            // Home's album opens its page, recognised by two of its track titles.
            click(hasText("First Light"))
            waitForText("Morning Sine")
            waitForText("Noon Square")

            // The artist's name on the album page opens the artist page, showing the album count
            // and a second album.
            click(hasText("Aurora Tones"))
            waitForText("2 albums")
            waitForText("Second Wind")
        }
    }

    @Test
    fun aTrackPlaysFromTheHostInTheMiniPlayerAndThePlayerOpensQueueLyricsAndEqualizer() {
        ActivityScenario.launch(MainActivity::class.java).use {
            NavidromeSignIn.signIn(compose, baseUrl)
            waitForText("First Light")
            click(hasText("First Light"))
            waitForText("Morning Sine")
            click(hasText("Morning Sine"))

            waitFor("the mini player", miniPlayer("Morning Sine"))
            // The controller's player is taken from the app's Hilt graph; !! fails the test if
            // there is none.
            val player = EntryPointAccessors.fromApplication(
                ApplicationProvider.getApplicationContext(),
                TelleMexCarMediaEntryPoint::class.java,
            ).navidromePlayerController().player!!
            // The current item must stream from the host's /rest/stream endpoint.
            assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().startsWith("$baseUrl/rest/stream"))
            // Paused, so the two-second track stays put while the test goes on.
            waitFor("playing", hasContentDescription("Pause"))
            click(hasContentDescription("Pause"))
            // Waits until Pause is gone, i.e. the button has switched after the click.
            NavidromeSignIn.waitFor(compose, "paused") { !NavidromeSignIn.exists(compose, hasContentDescription("Pause")) }

            // Clicking the mini player opens the full player, titled Now Playing.
            click(miniPlayer("Morning Sine"))
            waitForText("Now Playing")
            click(hasContentDescription("Lyrics"))
            waitForText("The sine wave sings")
            // The queue must list the album's next track.
            click(hasContentDescription("Queue"))
            waitForText("Queue")
            waitForText("Noon Square")

            // The full player's Next; the mini player's lies under the sheet.
            click(hasContentDescription("Next") and hasAnySibling(hasContentDescription("Skip forward")))
            click(hasContentDescription("Close player"))
            // After Next and Close, the mini player shows the following track.
            waitFor("the mini player on the next track", miniPlayer("Noon Square"))

            click(miniPlayer("Noon Square"))
            // The equalizer is opened from the full player, reopened through the mini player; its
            // Profile name text shows it is open.
            click(hasContentDescription("Equalizer"))
            waitForText("Profile name")
        }
    }

    @Test
    fun browseOpensTheHostsListsFavouritesAndRadiosAndSettingsGoBackToTheBackendSelection() {
        ActivityScenario.launch(MainActivity::class.java).use {
            NavidromeSignIn.signIn(compose, baseUrl)
            click(hasText("Browse"))
            // Browse is open once its clickable Songs row shows.
            waitFor("Browse", hasText("Songs") and hasClickAction())

            openFromBrowse("Albums", "Low Tide", "Second Wind")
            backToBrowse()
            openFromBrowse("Artists", "Basso Continuo", "2 albums")
            backToBrowse()
            openFromBrowse("Songs", "Harbour Bell", "Evening Hum")
            // Picks the options button inside Harbour Bell's row, chosen by an ancestor carrying
            // that title instead of the first on the list.
            click(hasContentDescription("Track options") and hasAnyAncestor(hasText("Harbour Bell")))
            click(hasText("Add to Favourites"))
            backToBrowse()
            // The track favourited from the song list must appear under Favourites.
            openFromBrowse("Favourites", "Harbour Bell")
            backToBrowse()
            openFromBrowse("Radios", "Test Tone Radio")
            backToBrowse()
            openFromBrowse("Music Radio", "Start a random radio")
            click(hasText("Start a random radio"))
            // Starting a random radio reports how many songs were queued.
            waitFor("the radio queued", hasText("songs queued", substring = true))

            click(hasText("Settings"))
            waitForText("Switch Backend")
            // Scrolled into view first, so the click lands on the setting.
            NavidromeSignIn.node(compose, hasText("Switch Backend")).performScrollTo()
            click(hasText("Switch Backend"))
            waitForText("Choose a server")
            // The radio's queue stops once the backend selection opens.
            val player = EntryPointAccessors.fromApplication(
                ApplicationProvider.getApplicationContext(),
                TelleMexCarMediaEntryPoint::class.java,
            ).navidromePlayerController()
            // Polls the controller itself: switching backend must release its player and empty its
            // queue.
            NavidromeSignIn.waitFor(compose, "the radio stopped") { player.player == null && player.state.value.queueTracks.isEmpty() }
        }
    }

    @Test
    fun aHomeSectionHiddenInCustomizeIsGoneFromHomeAfterSave() {
        ActivityScenario.launch(MainActivity::class.java).use {
            NavidromeSignIn.signIn(compose, baseUrl)
            waitForText("Discover")
            click(hasContentDescription("Home menu"))
            waitForText("Customize")
            click(hasText("Customize"))
            waitForText("Personalized")
            // In Customize, tapping Discover turns that section off before Save.
            click(hasText("Discover"))
            click(hasText("Save"))
            // Home counts as back once Recently Added shows, and Discover must be gone by then.
            NavidromeSignIn.waitFor(compose, "Home without Discover") {
                NavidromeSignIn.exists(compose, hasText("Recently Added")) && !NavidromeSignIn.exists(compose, hasText("Discover"))
            }
        }
    }

    companion object {
        /**
         * A folder of its own, apart from the other flow test's, so each class's host keeps its
         * own files.
         */
        private val hostDir = File("target/navidrome-host-flow")
        /**
         * Set by startHost before any test runs; reading it earlier throws.
         */
        private lateinit var baseUrl: String

        /**
         * One host serves every test in the class, so changes such as the favourite stay on it for
         * the tests that follow.
         */
        @BeforeClass @JvmStatic
        fun startHost() { baseUrl = NavidromeSignIn.startHost(hostDir) }

        @AfterClass @JvmStatic
        fun stopHost() = NavidromeSignIn.stopHost(hostDir)
    }
}
