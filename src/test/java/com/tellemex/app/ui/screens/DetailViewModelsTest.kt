/*
 * Checks the detail view models, the book screen and the collection picker against a local
 * Audiobookshelf server process that the companion object starts once for the whole class and
 * destroys afterwards. The collaborators are built lazily, each on top of the one before: the
 * repository signs in and selects lib_main on first use, and the download manager, playback
 * controller and progress coordinator follow in that order. The view models do their work on the
 * main looper, and Robolectric only runs it when asked, so every test drives it through idleUntil
 * until the state it expects appears. Changes that should reach the server are read back with a
 * fresh API client and the token obtained in class setup.
 */
package com.tellemex.app.ui.screens

import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.lifecycle.SavedStateHandle
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.SeriesDetailEntry
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.api.loginForToken
import com.tellemex.app.data.repo.newSessionRepository
import com.tellemex.app.data.repo.startAbsStandIn
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.downloads.storage.DownloadStorage
import com.tellemex.app.playback.controller.PlaybackController
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The detail screens' view models over the Audiobookshelf stand-in, with their real collaborators. */
@RunWith(RobolectricTestRunner::class)
class DetailViewModelsTest {
    /**
     * Each lazy property below calls newFolder, so the repository and the preferences get separate
     * directories, and all of them are deleted after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * An empty compose rule owns no activity: the screen test launches its own ComponentActivity
     * and sets its content, and the rule is only used to find nodes in it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = RuntimeEnvironment.getApplication()
    private val repository by lazy {
        newSessionRepository(folder.newFolder()).first.also {
            runBlocking {
                it.login("Stand-in", baseUrl, "demo", "demo-pass")
                it.selectLibrary("lib_main")
            }
        }
    }
    /**
     * Held in its own temporary folder, apart from the repository's.
     */
    private val preferences by lazy { newSessionPreferences(folder.newFolder()) }
    /**
     * Touching downloads forces repository first, and controller and coordinator force the ones
     * above them, so using any of them signs in.
     */
    private val downloads by lazy { BookDownloadManager(context, repository, preferences, DownloadStorage(context)) }
    private val controller by lazy { PlaybackController(context, repository, preferences, downloads, DiagnosticLogManager(context, preferences)) }
    private val coordinator by lazy { BookProgressActionCoordinator(repository, controller) }

    /**
     * Builds navigation arguments the way the screens receive them, for example args("bookId" to
     * "li_study") gives a handle whose bookId is li_study.
     */
    private fun args(vararg pairs: Pair<String, String>) = SavedStateHandle(mapOf(*pairs))

    /** Runs the main looper (the view models' scope) until [condition] holds. */
    private fun idleUntil(condition: () -> Boolean) {
        // Fifteen seconds of wall-clock time, after which check throws IllegalStateException with
        // the message "Timed out".
        val deadline = System.currentTimeMillis() + 15_000
        // The condition is tested before each pass, so a state that already holds returns at once
        // without idling.
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            // Runs every task due on the main looper; the short sleep after it gives work on other
            // threads, such as network calls, time to post results back.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * One server and one repository serve every view model in this test, so each block below also
     * depends on the sign-in done on first use.
     */
    @Test
    fun eachDetailViewModelShowsTheStandInsItem() {
        val book = BookDetailViewModel(args("bookId" to "li_study"), repository, controller, downloads)
        book.onScreenStarted()
        // Waits for the bookmarks rather than just the detail, so that single() below has an
        // element to return.
        idleUntil { book.uiState.value.detail?.bookmarks?.isNotEmpty() == true }
        val detail = book.uiState.value.detail!!
        assertEquals("A Study in Scarlet", detail.book.title)
        assertEquals("Baker Street", detail.bookmarks.single().title)
        assertTrue(detail.chapters.isNotEmpty())

        // No start call is made here; the wait on isLoading shows that this view model loads on
        // construction.
        val author = AuthorDetailViewModel(args("authorName" to "Arthur Conan Doyle"), repository, preferences, downloads, controller, coordinator)
        idleUntil { !author.uiState.value.isLoading }
        assertEquals(listOf("A Study in Scarlet", "The Hound of the Baskervilles", "The Sign of the Four"), author.uiState.value.books.map { it.title })
        // After the toggle, the three Holmes books collapse into one series entry led by li_study.
        author.toggleCollapseSeries()
        val series = author.uiState.value.entries.single() as AuthorDisplayEntry.SeriesItem
        assertEquals("Sherlock Holmes" to "li_study", series.seriesName to series.leadBook.id)

        // The name is given in lower case, and the expected list shows that the lookup still finds
        // her books.
        val narrator = NarratorDetailViewModel(args("narratorName" to "ellen park"), repository, downloads, controller, coordinator)
        val genre = GenreDetailViewModel(args("genreName" to "Horror"), repository, preferences, downloads, controller, coordinator)
        idleUntil { !narrator.uiState.value.isLoading && !genre.uiState.value.isLoading }
        assertEquals(listOf("li_pride", "li_hound", "li_sign"), narrator.uiState.value.books.map { it.id })
        assertEquals(listOf("li_hound"), genre.uiState.value.books.map { it.id })

        val holmes = SeriesDetailViewModel(args("seriesName" to "Sherlock Holmes"), repository, preferences, downloads, controller, coordinator)
        // Also waits for three entries, so the comparison below does not see a partly built list.
        idleUntil { !holmes.uiState.value.isLoading && holmes.uiState.value.entries.size == 3 }
        // Early Holmes holds only A Study in Scarlet: a subseries card here; on its own page Sherlock Holmes, which
        // holds all of its books, is no subseries.
        assertEquals(
            listOf("ser_holmes_early", "li_sign", "li_hound"),
            holmes.uiState.value.entries.map { (it as? SeriesDetailEntry.BookItem)?.book?.id ?: (it as SeriesDetailEntry.SubseriesItem).id },
        )
        // Passes the series id alongside the name, so this page asks for the subseries itself.
        val early = SeriesDetailViewModel(args("seriesName" to "Early Holmes", "seriesId" to "ser_holmes_early"), repository, preferences, downloads, controller, coordinator)
        idleUntil { !early.uiState.value.isLoading && early.uiState.value.entries.isNotEmpty() }
        assertEquals(listOf("li_study"), early.uiState.value.entries.map { (it as SeriesDetailEntry.BookItem).book.id })

        // The collection is opened by id alone, and its name comes from the server.
        val collection = CollectionDetailViewModel(args("collectionId" to "col_favourites"), repository, preferences, controller, coordinator)
        val playlist = PlaylistDetailViewModel(args("playlistId" to "pl_commute", "playlistName" to "Commute"), repository, preferences, controller, coordinator)
        idleUntil { !collection.uiState.value.isLoading && !playlist.uiState.value.isLoading }
        assertEquals("Favourites", collection.uiState.value.name)
        // containsAll rather than equality, because the picker test adds li_emma to this same
        // collection on the shared server.
        assertTrue(collection.uiState.value.books.map { it.id }.containsAll(listOf("li_timemachine", "li_hound")))
        assertEquals(listOf("li_worlds", "li_emma"), playlist.uiState.value.books.map { it.id })
    }

    /**
     * Registers ComponentActivity with the shadow package manager so that ActivityScenario can
     * resolve and launch it.
     */
    @Test
    fun theBookScreenShowsTheBookItsChaptersAndBookmarks() {
        shadowOf(context.packageManager).addOrUpdateActivity(
            ActivityInfo().apply { name = ComponentActivity::class.java.name; packageName = context.packageName },
        )
        val viewModel = BookDetailViewModel(args("bookId" to "li_study"), repository, controller, downloads)
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { activity ->
            activity.setContent {
                // The four empty lambdas take the screen's navigation callbacks. onScreenStarted
                // is not called here, so the wait below relies on the screen to start loading.
                BookDetailScreen({}, {}, {}, {}, viewModel, AppAppearanceViewModel(preferences))
            }
        }
        idleUntil { viewModel.uiState.value.detail?.bookmarks?.isNotEmpty() == true }
        // The author's name appears in the header without any scrolling.
        compose.onNodeWithText("Arthur Conan Doyle").assertExists()
        // The rows below the header come into view as the page scrolls to them.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("The Country of the Saints"))
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Baker Street"))
    }

    @Test
    fun aBookmarkRenamedAndDeletedOnTheBookScreenReachesTheServer() {
        val viewModel = BookDetailViewModel(args("bookId" to "li_study"), repository, controller, downloads)
        viewModel.onScreenStarted()
        idleUntil { viewModel.uiState.value.detail?.bookmarks?.isNotEmpty() == true }
        // single() requires exactly one bookmark on li_study when the test starts.
        val bookmark = viewModel.uiState.value.detail!!.bookmarks.single()

        viewModel.renameBookmark(bookmark, "Lauriston Gardens")
        idleUntil { viewModel.uiState.value.detail?.bookmarks?.singleOrNull()?.title == "Lauriston Gardens" }
        // Reads the server directly, so a change kept only in the view model's state would not
        // pass.
        assertEquals(listOf("Lauriston Gardens"), serverBookmarks().map { it.title })

        viewModel.deleteBookmark(viewModel.uiState.value.detail!!.bookmarks.single())
        // Deletion is passed the bookmark as it stands after the rename, not the original object.
        idleUntil { viewModel.uiState.value.detail?.bookmarks?.isEmpty() == true }
        assertTrue(serverBookmarks().isEmpty())
    }

    /**
     * Adds li_emma to Favourites on the shared server; the change lasts for the rest of the class.
     */
    @Test
    fun aBookAddedToACollectionAppearsInIt() {
        val picker = CollectionPickerViewModel(repository)
        picker.load()
        idleUntil { !picker.uiState.value.isLoading }
        // The collection is chosen by name from the list the server returned.
        picker.addToCollection(picker.uiState.value.collections.single { it.name == "Favourites" }, "li_emma")
        idleUntil { picker.uiState.value.addedMessage != null }
        assertEquals("Added to Favourites", picker.uiState.value.addedMessage)

        // A new detail view model loads after the add, so it sees the collection as it now stands
        // on the server.
        val collection = CollectionDetailViewModel(args("collectionId" to "col_favourites"), repository, preferences, controller, coordinator)
        idleUntil { !collection.uiState.value.isLoading }
        assertTrue("li_emma" in collection.uiState.value.books.map { it.id })
    }

    /** A new client each time: the API keeps the user's payload, bookmarks included, for a while. */
    private fun serverBookmarks() =
        runBlocking { AudiobookshelfApi(OkHttpClient()).getBookmarks(baseUrl, token).getOrThrow() }.filter { it.libraryItemId == "li_study" }

    /**
     * State shared by every test in the class: one server process, its address and a token for
     * direct API reads.
     */
    companion object {
        private lateinit var server: Process
        private lateinit var baseUrl: String
        private lateinit var token: String

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            // startAbsStandIn returns the process and its base URL as a pair, destructured here.
            startAbsStandIn().let { (process, url) ->
                server = process
                baseUrl = url
            }
            // Signs in once with a separate client, so serverBookmarks does not depend on the
            // repository's session.
            token = runBlocking { AudiobookshelfApi(OkHttpClient()).loginForToken("demo", "demo-pass", baseUrl).getOrThrow() }
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() {
            // Ends the server process once all tests in the class have run.
            server.destroy()
        }
    }
}
