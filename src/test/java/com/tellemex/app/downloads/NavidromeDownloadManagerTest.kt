/*
 * Tests NavidromeDownloadManager against the supysonic host, using one real album fetched through
 * NavidromeApi and turned into the app's detail model. The manager reads an active Navidrome
 * server id from preferences in a temporary folder and stores files through
 * NavidromeDownloadStorage. The test downloads one track first, then the whole album with a batch
 * toggle, and then removes everything. After each step it waits on activeItems and checks how
 * buildNavidromeHomeDownloadEntries groups the completed items. This shows the rule the grouping
 * follows: a single track stays a track entry, while every track of an album becomes one album
 * entry.
 */
package com.tellemex.app.downloads

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeApi
import com.tellemex.app.data.api.NavidromeAuth
import com.tellemex.app.data.repo.toDetailModel
import com.tellemex.app.downloads.navidrome.NavidromeDownloadManager
import com.tellemex.app.downloads.navidrome.NavidromeDownloadStatus
import com.tellemex.app.downloads.navidrome.NavidromeDownloadStorage
import com.tellemex.app.ui.screens.navidrome.NavidromeHomeDownloadedAlbum
import com.tellemex.app.ui.screens.navidrome.NavidromeHomeDownloadedTrack
import com.tellemex.app.ui.screens.navidrome.buildNavidromeHomeDownloadEntries
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Navidrome downloads from the host: supysonic started by stubs/navidrome-host.sh. */
@RunWith(RobolectricTestRunner::class)
class NavidromeDownloadManagerTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val api = NavidromeApi(OkHttpClient())
    private val auth = NavidromeAuth.fromPassword(baseUrl, "tellemex", "tellemex-pass")

    @Test
    fun anAlbumDownloadsIntoTheDownloadedViewAndASecondToggleRemovesIt() = runBlocking {
        val preferences = newSessionPreferences(folder.root)
        // The active Navidrome server id is written before the manager is built on the same
        // preferences.
        preferences.setActiveNavidromeServerId("navidrome-1")
        val manager = NavidromeDownloadManager(context, preferences, NavidromeDownloadStorage(context))
        // The first album in name order; a small page size is enough because only the first album
        // is used.
        val albumId = api.getAlbumList(auth, type = "alphabeticalByName", size = 10).getOrThrow().first().id
        // Maps the API album to the detail model using the same auth, which gives the tracks
        // handed to the manager below.
        val detail = api.getAlbum(auth, albumId).getOrThrow().toDetailModel(auth)
        // The album's total song count travels with each download, so the entries can tell a whole
        // album from some of its tracks: 1 of N tracks gives a track entry, N of N an album entry.
        val albumSize = mapOf(albumId to detail.album.songCount)

        // One track alone is a track entry, not the album.
        manager.toggleTrackDownload(detail.tracks.first(), detail.album.songCount)
        // Waits until exactly one item is in the list and it is Completed.
        val single = awaitCompleted(manager, 1)
        assertEquals(listOf(NavidromeHomeDownloadedTrack(detail.tracks.first())), buildNavidromeHomeDownloadEntries(single))

        // The first track is already downloaded, and the wait below expects exactly the album's
        // track count, so that track must not be added twice.
        manager.toggleTrackBatchDownload(detail.tracks, albumSize, "album")
        val entries = buildNavidromeHomeDownloadEntries(awaitCompleted(manager, detail.tracks.size))
        // The cast fails the test if any entry is not an album entry.
        assertEquals(listOf(albumId), entries.map { (it as NavidromeHomeDownloadedAlbum).album.id })
        // Every downloaded track has a local file; !! fails the test if one is missing.
        val files = detail.tracks.map { manager.localTrackFile(it.id)!! }
        assertTrue(files.all { it.length() > 0 })

        // Once every track is downloaded, the same batch toggle removes them all instead of
        // downloading again.
        val removal = manager.toggleTrackBatchDownload(detail.tracks, albumSize, "album")
        assertEquals("Removed album download", (removal as AppResult.Success).value.message)
        // Removal completes later, so the file checks wait until the item list is empty.
        withTimeout(30_000) { manager.activeItems.first { it.isEmpty() } }
        assertTrue(files.none(File::exists))
        // Once removed, a track no longer resolves to a local file.
        assertNull(manager.localTrackFile(detail.tracks.first().id))
    }

    /**
     * An exact count, all Completed, so items still in progress or extra items keep it waiting,
     * for up to 30 s.
     */
    private suspend fun awaitCompleted(manager: NavidromeDownloadManager, count: Int) = withTimeout(30_000) {
        manager.activeItems.first { items -> items.size == count && items.all { it.status == NavidromeDownloadStatus.Completed } }
    }

    companion object {
        /**
         * The same host directory that NavidromeApiTest uses.
         */
        private val hostDir = File("target/navidrome-host")
        private lateinit var baseUrl: String

        @BeforeClass @JvmStatic
        fun startHost() {
            val process = ProcessBuilder("bash", "stubs/navidrome-host.sh", "start", hostDir.path)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start()
            // readText returns only when the start script closes its output, and waitFor then
            // checks that it exited with 0.
            baseUrl = process.inputStream.bufferedReader().readText().trim()
            check(process.waitFor() == 0) { "the Navidrome host did not start" }
        }

        @AfterClass @JvmStatic
        fun stopHost() {
            // Blocks until the stop script has finished, with its output going to the test
            // console.
            ProcessBuilder("bash", "stubs/navidrome-host.sh", "stop", hostDir.path).inheritIO().start().waitFor()
        }
    }
}
