/*
 * Drives MainActivity end to end under Robolectric against one AbsStandIn server, which the
 * companion starts before the class and closes after it, so both tests share its data. Each test
 * signs in afresh through signInToAbs and then moves only by tapping visible labels. It waits on
 * the semantics tree through shows, waitToShow and waitUntilTrue, never on fixed delays. The first
 * test checks Home's shelf order by comparing the headings' on-screen tops, then switches library
 * and hides a shelf. The second walks Browse's filter and its author, collection and series pages,
 * and it confirms a collection add by reading the server over HTTP.
 */
package com.tellemex.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Home, its menu, Customize, Browse and the detail screens from MainActivity's start, against the Audiobookshelf stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h2000dp") // room for every shelf and the books in it
class AbsLibraryFlowTest {
    /**
     * An empty rule launches nothing itself; each test starts the activity with ActivityScenario,
     * and the rule then finds that activity's Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /** A book's title shows as text or, on a cover, as its description. */
    private fun shows(text: String) = compose.onAllNodes(hasText(text) or hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Fails after 30 s with a dump of the screen, through waitUntilTrue.
     */
    private fun waitToShow(text: String) = compose.waitUntilTrue("\"$text\" shows") { shows(text) }

    /** Clicks [text] in an open dropdown menu. */
    private fun tapInMenu(text: String) {
        // The popup ancestor keeps the click inside the open menu, so the same word elsewhere on
        // the screen, such as a label in the grid, is never the one clicked.
        val item = hasText(text) and hasAnyAncestor(isPopup())
        compose.waitForNode(item)
        // The first match is taken because several popup nodes may carry the text, and a
        // single-node lookup would fail on that.
        compose.onAllNodes(item)[0].performClick()
        // Lets the menu close and the list recompose before the next step looks at the screen.
        compose.waitForIdle()
    }

    /**
     * Y of the first node with exactly this text, in root coordinates. It only matches text, not
     * content descriptions, and it throws if the text is absent.
     */
    private fun top(text: String) = compose.onAllNodes(hasText(text))[0].fetchSemanticsNode().boundsInRoot.top

    @Test
    fun homeShowsTheShelvesInTheCodesOrderTheMenuSwitchesLibraryAndCustomizeHidesAShelf() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.signInToAbs(standIn.baseUrl)
            // A book on a shelf showing means Home's data has arrived, so the headings measured
            // next are all laid out.
            waitToShow("A Study in Scarlet")
            val titles = listOf("Continue Listening", "Recently Added", "Recent Series", "Discover", "Listen Again", "Newest Authors")
            // Sorting by top gives the headings in screen order. If "Discover" sat above "Recent
            // Series", the sorted list would swap those two and the equality fails. Every heading
            // must be on screen at once, which is why the class asks for a tall screen.
            assertEquals(titles, titles.sortedBy(::top))
            assertTrue(shows("Emma") && shows("Pride and Prejudice"))

            compose.tap("Menu")
            compose.tap("Kids")
            waitToShow("Through the Looking-Glass")
            // The first library's book must be gone after the switch, not merely the second's
            // added.
            assertTrue(!shows("A Study in Scarlet"))

            compose.tap("Menu")
            compose.tap("Customize")
            // In Customize, tapping a shelf's name toggles it off; Save applies the change.
            compose.tap("Recently Added")
            compose.tap("Save")
            // Waits for a state that is only true back on Home. Otherwise the check below could
            // run on Customize, where the hidden shelf's name still shows.
            compose.waitUntilTrue("Home shows again") { !shows("Save") && shows("Recent Series") }
            assertTrue(!shows("Recently Added"))
        }
    }

    @Test
    fun browseFiltersOpensAListAndABookOpenedFromItIsAddedToACollection() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.signInToAbs(standIn.baseUrl)
            compose.tap("Browse")
            waitToShow("Emma")
            compose.tap("Filter")
            tapInMenu("Finished")
            // The Finished filter must drop the unfinished book and keep the finished one.
            compose.waitUntilTrue("only the finished book shows") { !shows("Emma") && shows("Pride and Prejudice") }
            compose.tap("Filter")
            // "All" undoes the filter so the author lists below are not narrowed.
            tapInMenu("All")
            waitToShow("Emma")

            compose.tap("Authors")
            compose.tap("Jane Austen")
            compose.tap("Emma")
            compose.tap("Add to Collection")
            // Restricted to the dialog so the picker's entry is clicked, not any other
            // "Favourites" text.
            compose.tap("Favourites", inDialog = true)
            // hasText is case-sensitive by default, so the lowercase picker title is told apart
            // from the "Add to Collection" button, which stays on the book page.
            compose.waitUntilTrue("the picker closes") { !shows("Add to collection") }
            // Reads the collection back from the server, so the add is proven to have been sent
            // and not only shown.
            assertTrue("li_emma" in collectionBookIds("col_favourites"))

            // Back to Browse: the collection's page lists the book.
            repeat(3) {
                // One press per screen opened from Browse's tabs. waitForIdle after each lets the
                // pop finish before the next press.
                Espresso.pressBack()
                compose.waitForIdle()
            }
            compose.tap("Collections")
            compose.tap("Favourites")
            // Only the Browse grid shows Pride and Prejudice.
            compose.waitUntilTrue("the collection's page shows") { shows("The Hound of the Baskervilles") && !shows("Pride and Prejudice") }
            assertTrue(shows("Emma"))

            // A series' page shows its subseries as one card, which opens the subseries' own page.
            repeat(2) {
                // Leaves the collection page and its list.
                Espresso.pressBack()
                compose.waitForIdle()
            }
            compose.tap("Series")
            compose.tap("Sherlock Holmes")
            waitToShow("The Sign of the Four")
            compose.tap("Early Holmes")
            // Only the subseries' own book may show; the parent's other book must be gone.
            compose.waitUntilTrue("the subseries' page shows") { shows("A Study in Scarlet") && !shows("The Sign of the Four") }
        }
    }

    /** The ids of the books in the stand-in's collection [id], read from the server. */
    private fun collectionBookIds(id: String): List<String> {
        // Logs in afresh for each call by posting JSON credentials. A non-2xx reply makes
        // inputStream throw, which fails the test.
        val login = URL("${standIn.baseUrl}/login").openConnection() as HttpURLConnection
        login.requestMethod = "POST"
        login.doOutput = true
        login.setRequestProperty("Content-Type", "application/json")
        login.outputStream.use { it.write("""{"username":"demo","password":"demo-pass"}""".toByteArray()) }
        // The token sits under user.token in the login reply and is sent as a bearer header below.
        val token = JSONObject(login.inputStream.bufferedReader().readText()).getJSONObject("user").getString("token")
        val connection = URL("${standIn.baseUrl}/api/collections/$id").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        val books = JSONObject(connection.inputStream.bufferedReader().readText()).getJSONArray("books")
        // Maps each entry of the collection's books array to its id; an empty array gives an empty
        // list.
        return (0 until books.length()).map { books.getJSONObject(it).getString("id") }
    }

    /**
     * JUnit 4 needs static class hooks, hence JvmStatic. The field is lateinit because it is set
     * only in the hook.
     */
    companion object {
        private lateinit var standIn: AbsStandIn

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            // Started once for the class, so changes that one test makes on the server, such as
            // the collection add, remain for the other.
            standIn = AbsStandIn()
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() = standIn.close()
    }
}
