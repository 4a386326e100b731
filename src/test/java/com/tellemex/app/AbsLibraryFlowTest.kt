package com.tellemex.app

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Home, Browse, Customize and the detail screens from MainActivity's start, against the Audiobookshelf stand-in. */
@RunWith(RobolectricTestRunner::class)
class AbsLibraryFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Real time passes with the main looper pumped, so replies from the stand-in arrive. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "$what did not happen in 30 s; the screen shows ${screen()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }

    private fun screen() = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true)
        .fetchSemanticsNodes(atLeastOneRootRequired = false)
        .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }

    private fun shows(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    private fun shows(text: String) = shows(hasText(text))

    private fun waitFor(text: String) = waitFor("\"$text\"") { shows(text) }

    private fun tap(text: String) {
        waitFor("\"$text\"") { shows(hasText(text) or hasContentDescription(text)) }
        compose.onAllNodes(hasText(text) or hasContentDescription(text)).onLast().performClick()
        compose.waitForIdle()
    }

    private fun type(label: String, text: String) {
        val field = hasSetTextAction() and (hasText(label) or hasAnyDescendant(hasText(label)))
        waitFor("a field \"$label\"") { shows(field) }
        compose.onAllNodes(field)[0].performTextInput(text)
    }

    private fun top(text: String) = compose.onAllNodes(hasText(text))[0].fetchSemanticsNode().boundsInRoot.top

    private fun signInAndPick(library: String) {
        tap("Audiobookshelf")
        type("Server Name", "Stand-in")
        type("Server Address", baseUrl)
        tap("Continue")
        waitFor("Unencrypted Connection")
        tap("Continue")
        type("Username", "demo")
        type("Password", "demo-pass")
        tap("Sign In")
        waitFor("Choose a Library")
        tap(library)
    }

    @Test
    fun homeShowsTheShelvesInTheCodesOrderTheMenuSwitchesLibraryAndCustomizeHidesASection() {
        ActivityScenario.launch(MainActivity::class.java).use {
            signInAndPick("Audiobooks")
            waitFor("A Study in Scarlet")
            assertTrue(top("Continue Listening") < top("Recently Added"))
            assertTrue(top("Recently Added") < top("Recent Series"))
            assertTrue(shows("Emma"))

            tap("Menu")
            tap("Kids")
            waitFor("Through the Looking-Glass")
            assertTrue(!shows("A Study in Scarlet"))

            tap("Menu")
            tap("Customize")
            tap("Recently Added")
            tap("Save")
            waitFor("Recent Series")
            assertTrue(!shows("Recently Added"))
        }
    }

    @Test
    fun browseSortsAndFiltersOpensAListAndABookIsAddedToACollectionFromItsDetail() {
        ActivityScenario.launch(MainActivity::class.java).use {
            signInAndPick("Audiobooks")
            tap("Browse")
            waitFor("Emma")
            tap("Filter")
            tap("Finished")
            waitFor("Filtered to finished books") { !shows("Emma") }
            assertTrue(shows("Pride and Prejudice"))
            tap("Filter")
            tap("All")

            tap("Authors")
            tap("Jane Austen")
            tap("Emma")
            tap("Add to Collection")
            tap("Favourites")
            waitFor("the book in the collection on the server") { collectionBookIds("col_favourites").contains("li_emma") }
        }
    }

    /** The ids of the books in the stand-in's collection [id], read from the server. */
    private fun collectionBookIds(id: String): List<String> {
        val login = URL("$baseUrl/login").openConnection() as HttpURLConnection
        login.requestMethod = "POST"
        login.doOutput = true
        login.setRequestProperty("Content-Type", "application/json")
        login.outputStream.use { it.write("""{"username":"demo","password":"demo-pass"}""".toByteArray()) }
        val token = JSONObject(login.inputStream.bufferedReader().readText()).getJSONObject("user").getString("token")
        val connection = URL("$baseUrl/api/collections/$id").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        val books = JSONObject(connection.inputStream.bufferedReader().readText()).getJSONArray("books")
        return (0 until books.length()).map { books.getJSONObject(it).getString("id") }
    }

    companion object {
        private lateinit var server: Process
        private lateinit var baseUrl: String

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            server = ProcessBuilder("python3", "stubs/audiobookshelf/server.py", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start()
            baseUrl = "http://127.0.0.1:" + server.inputStream.bufferedReader().readLine().trim()
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() = server.destroy()
    }
}
