/*
 * Drives BookDownloadManager against the local Audiobookshelf Python server, with the download
 * files going into the app's storage. signedInManager wires a SessionRepositoryImpl by hand,
 * inserts a server row, signs in directly through the API to store a token, and sets the active
 * server and library. This way the manager starts already signed in, without calling the
 * repository's login. The tests toggle a download, wait on the activeItems flow for the wanted
 * status, then check the files on disk and the removal. A second test checks that a book the
 * server does not have ends as Failed and never counts as downloaded.
 */
package com.tellemex.app.downloads

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.core.database.DatabaseModule
import com.tellemex.app.core.database.ServerEntity
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.network.ActiveServerEndpointResolver
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.api.loginForToken
import com.tellemex.app.data.realtime.AudiobookshelfRealtimeClient
import com.tellemex.app.data.repo.SessionRepositoryImpl
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.downloads.manager.DownloadItem
import com.tellemex.app.downloads.manager.DownloadStatus
import com.tellemex.app.downloads.manager.toLocalPlaybackSource
import com.tellemex.app.downloads.storage.DownloadStorage
import com.tellemex.app.ui.common.completedDownloadUiKeys
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Book downloads from the Audiobookshelf stand-in (stubs/audiobookshelf) into app storage. */
@RunWith(RobolectricTestRunner::class)
class BookDownloadManagerTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * runBlocking returns the manager only after the server row, the token and the active
     * selection have all been written.
     */
    private fun signedInManager(): BookDownloadManager = runBlocking {
        val preferences = newSessionPreferences(folder.root)
        val database = DatabaseModule.provideAppDatabase(context)
        val serverDao = database.serverDao()
        val logs = DiagnosticLogManager(context, preferences)
        val tokens = SecureTokenStorage(context, logs)
        val client = OkHttpClient()
        val api = AudiobookshelfApi(client)
        val resolver = ActiveServerEndpointResolver(serverDao, preferences, NetworkMonitor(context), client)
        // The id "server-1" ties the server row, the stored token and the active selection
        // together.
        serverDao.upsertServer(ServerEntity("server-1", "Home", baseUrl, 0))
        // The token comes from a direct API login, and getOrThrow fails the setup at once if the
        // server refuses it.
        tokens.saveToken("server-1", api.loginForToken("demo", "demo-pass", baseUrl).getOrThrow())
        preferences.setActiveSelection("server-1", "lib_main")
        val repository = SessionRepositoryImpl(
            database, serverDao, database.libraryDao(), database.detailCacheDao(), preferences, tokens, api,
            AudiobookshelfRealtimeClient(serverDao, preferences, tokens, resolver, client), resolver, logs,
        )
        // The manager gets the same repository and preferences that were prepared above.
        BookDownloadManager(context, repository, preferences, DownloadStorage(context))
    }

    /**
     * The title is derived from the id, so book("li_timemachine") has the title "Book
     * li_timemachine", which appears in the removal message below.
     */
    private fun book(id: String) = BookSummary(id, "lib_main", "Book $id", "Author", null)

    /**
     * Waits up to 30 s until activeItems holds this book in the wanted status, then returns that
     * entry; single fails if the book appears twice.
     */
    private fun BookDownloadManager.awaitItem(bookId: String, status: DownloadStatus): DownloadItem = runBlocking {
        withTimeout(30_000) { activeItems.first { items -> items.any { it.bookId == bookId && it.status == status } } }
            .single { it.bookId == bookId }
    }

    @Test
    fun aDownloadedBookPlaysFromItsFilesAndRemovingItDeletesThem() = runBlocking {
        val manager = signedInManager()
        val book = book("li_timemachine")

        // The toggle returns Success straight away, while the download finishes later, which is
        // why the next line waits for Completed.
        assertTrue(manager.toggleDownload(book) is AppResult.Success)
        val done = manager.awaitItem(book.id, DownloadStatus.Completed)
        // The completed keys are the book ids, so exactly this one book counts as downloaded.
        assertEquals(setOf(book.id), manager.activeItems.value.completedDownloadUiKeys())
        // Each track's streamUrl in the local playback source is a file path; the !! calls fail
        // the test if there is no completed download or no local source.
        val files = manager.getCompletedDownload(book.id)!!.toLocalPlaybackSource(book)!!.tracks.map { File(it.streamUrl) }
        // The offsets add up the earlier files' durations: the second file starts at 30.0 because
        // the first one runs 30 s.
        assertEquals(listOf(0.0, 30.0), done.tracks.map { it.startOffsetSeconds })
        // 30 s of 8 kHz 16-bit mono WAV each, as the stand-in generates them
        assertEquals(listOf(480_044L, 480_044L), files.map { it.length() })

        val removal = manager.toggleDownload(book)
        // With the title from book(), the message reads "Removed download of Book li_timemachine".
        assertEquals("Removed download of ${book.title}", (removal as AppResult.Success).value.message)
        // Removal also completes later, so the file check waits until the item list is empty.
        withTimeout(30_000) { manager.activeItems.first { it.isEmpty() } }
        assertFalse(files.any { it.exists() })
    }

    @Test
    fun aBookTheServerDoesNotHaveEndsFailedAndNeverCountsAsDownloaded() = runBlocking {
        val manager = signedInManager()

        // The toggle's result is ignored; the failure only shows as the item's Failed status.
        manager.toggleDownload(book("li_missing"))
        manager.awaitItem("li_missing", DownloadStatus.Failed)
        assertTrue(manager.activeItems.value.completedDownloadUiKeys().isEmpty())
        // A failed download gives no completed entry at all, and null is returned.
        assertEquals(null, manager.getCompletedDownload("li_missing"))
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
            // Blocks until the server prints its port as the first output line.
            baseUrl = "http://127.0.0.1:" + server.inputStream.bufferedReader().readLine().trim()
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() {
            // The process is asked to end, and nothing waits for it to exit.
            server.destroy()
        }
    }
}
