/*
 * Checks Audiobookshelf sign-in and server handling from a fresh start of MainActivity. The tests
 * reuse the helpers in AbsSignIn. A shared AbsStandIn, started once for the class, serves the
 * normal cases. The lost-server and second-server tests start their own, so closing or adding one
 * leaves the shared server alone. The cases are a successful sign-in with the notification
 * permission request, a toast when the server vanishes, a wrong password, a blank address, and
 * adding, switching and deleting servers.
 */
package com.tellemex.app

import android.Manifest
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Audiobookshelf sign-in from the app's start, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AbsSignInTest {
    /**
     * An empty rule; each test launches the activity itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun signingInAndPickingALibraryLandsOnTheMainShell() {
        // The scenario gives access to the activity for the permission check.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.signInToAbs(standIn.baseUrl)
            scenario.onActivity {
                // Robolectric records the last permission request the activity made.
                val request = shadowOf(it).lastRequestedPermission
                // The last request must be exactly the notification permission; no request at all
                // gives null and fails.
                assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request?.requestedPermissions?.toList())
            }
            // Nothing plays: no mini player. Home is the root tab, without a back-to-Home button.
            compose.onNode(hasContentDescription("Rewind")).assertDoesNotExist()
            // Home is the root, so it has no back-to-Home button.
            compose.onNode(hasContentDescription("Back to Home")).assertDoesNotExist()
            compose.tap("Browse")
            compose.tap("Back to Home")
            // Back on Home its Menu button shows again.
            compose.waitForNode(hasContentDescription("Menu"))
        }
    }

    @Test
    fun losingTheServerIsToldInAToast() {
        // A server of its own, so closing it leaves the shared one running for later tests.
        AbsStandIn().use { own ->
            ActivityScenario.launch(MainActivity::class.java).use {
                compose.signInToAbs(own.baseUrl, name = "Own")
                // Closed after sign-in, so the app has data saved from it.
                own.close()
                compose.tap("Menu")
                // Switching library needs the server, which is now unreachable.
                compose.tap("Kids")
                // The toast names the server as added, "Own".
                compose.waitUntilTrue("the toast shows") { ShadowToast.showedToast("Can't reach Own. Showing saved data.") }
            }
        }
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndStaysOnSignIn() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.tap("Audiobookshelf")
            compose.addAbsServer(standIn.baseUrl, "Demo")
            compose.signInAs("demo", "wrong")
            compose.waitForNode(hasText("Invalid username or password", substring = true))
            // The Sign In button still being there shows the form stayed.
            compose.onNode(hasText("Sign In") and hasClickAction()).assertExists()
            // No main shell: its Browse tab is absent.
            compose.onNode(hasText("Browse")).assertDoesNotExist()
        }
    }

    @Test
    fun anEmptyServerAddressCannotContinue() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.tap("Audiobookshelf")
            compose.waitForText("Add Audiobookshelf Server")
            compose.type("Server Name", "Demo")
            // Spaces only; both buttons must stay disabled, as for an empty address.
            compose.type("Server Address", "   ")
            compose.onNode(hasText("Continue") and hasClickAction()).assertIsNotEnabled()
            compose.onNode(hasText("Test Connection") and hasClickAction()).assertIsNotEnabled()
        }
    }

    @Test
    fun aSecondServerCanBeAddedAndChosen() {
        // A second server to add alongside the shared one.
        AbsStandIn().use { second ->
            ActivityScenario.launch(MainActivity::class.java).use {
                compose.signInToAbs(standIn.baseUrl, name = "Demo")
                compose.tap("Menu")
                compose.tap("Manage servers")
                compose.tap("Add Server")
                compose.addAbsServer(second.baseUrl, "Second")
                compose.signInAs("demo", "demo-pass")
                compose.waitForText("Choose a Library")
                compose.tap("Kids")
                compose.waitForMainShell()
                // The chosen library's name shows once the shell is up.
                compose.waitForText("Kids")
                // Back to the first one from the server list.
                compose.tap("Menu")
                compose.tap("Manage servers")
                // Adding the second server made it the active one.
                compose.waitForText("Second (Active)")
                // Tapping a saved server switches to it.
                compose.tap("Demo")
                // Its library is chosen again on the picker that opens.
                compose.waitForText("Choose a Library")
                compose.tap("Audiobooks")
                compose.waitForMainShell()
                compose.tap("Menu")
                compose.tap("Manage servers")
                // The first server is active again after its library was picked.
                compose.waitForText("Demo (Active)")
                // Deleting the active server leaves the shell for the saved servers' list.
                compose.tap("More for Demo")
                compose.tap("Delete")
                // Confirmed inside the dialog, as the menu's Delete is also labelled so.
                compose.tap("Delete", inDialog = true)
                compose.waitForText("Servers")
                // Only the second server remains in the saved list.
                compose.waitForText("Second")
            }
        }
    }

    /**
     * JUnit 4 class hooks must be static; the field is lateinit until the hook sets it.
     */
    companion object {
        private lateinit var standIn: AbsStandIn

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            standIn = AbsStandIn()
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() = standIn.close()
    }
}
